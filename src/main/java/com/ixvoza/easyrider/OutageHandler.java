package com.ixvoza.easyrider;

import android.content.Intent;
import android.net.Uri;

import com.ixvoza.easyrider.activities.GlobalVariables;
import com.ixvoza.easyrider.type.NextOutage;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class OutageHandler {

    private static final String TAG = "OutageHandler";


    /**
     * Compares dot-separated numbers group by group and returns the sign of the first difference;
     * missing groups count as 0, so "3.2" equals "3.2.0" and "3.2.0" is lower than "3.10". Returns
     * null if either side is empty or has no numeric group.
     */
    public static Integer compareVersions(String vCurrVer, String vOutageVer) {
        if (vCurrVer != null && vOutageVer != null && !vCurrVer.isEmpty() && !vOutageVer.isEmpty()) {
            // Groups that are not numbers are dropped, not zeroed, so "3.a.1" becomes [3, 1] and
            // later groups move up.
            List<Long> vCurrList = Arrays.stream(vCurrVer.split("\\.")).map(vCurrGroup -> {
                try {
                    return Long.valueOf(vCurrGroup);
                } catch (Exception e) {
                    return null;
                }
            }).filter(Objects::nonNull).collect(Collectors.toList());
            List<Long> vOutageList = Arrays.stream(vOutageVer.split("\\.")).map(vOutageGroup -> {
                try {
                    return Long.valueOf(vOutageGroup);
                } catch (Exception e) {
                    return null;
                }
            }).filter(Objects::nonNull).collect(Collectors.toList());

            if (!vCurrList.isEmpty() && !vOutageList.isEmpty()) {
                Integer result = 0;
                int vCurrListMax = Math.max(vCurrList.size(), vOutageList.size());
                for (int i = 0; i < vCurrListMax; i++) {
                    Long vCurrGroup = i <= vCurrList.size() - 1 ? vCurrList.get(i) : 0L;
                    Long vOutageGroup = i <= vOutageList.size() - 1 ? vOutageList.get(i) : 0L;
                    result = vCurrGroup.compareTo(vOutageGroup);
                    if (result != 0) {
                        break;
                    }
                }
                return result;
            }
        }
        return null;
    }

    /**
     * Returns true and shows a blocking error while an outage is active; tapping it opens the
     * outage link, or quits if no link opens. Otherwise it removes an error screen that is still
     * shown.
     */
    public static boolean examineOutage() {
        NextOutage nextOutage = GlobalVariables.get().getNextOutage();
        if (OutageHandler.isOutage(nextOutage)) {
            ErrorScreen.createError(nextOutage.getOutageMessage(), ignore -> {
                if (!openLink(nextOutage.getUrl(), nextOutage.getFallbackUrl())) {
                    quitApp();
                }
            });
            return true;
        } else if (GlobalVariables.get().isExceptionOn()) {
            ErrorScreen.destroyError();
        }
        return false;
    }


    /**
     * Checks if minimum version to ignore the outage is defined.
     *
     * @return true if defined
     */
    public static boolean isIgnoreMinVersionDefined(String ignoreMinVersion) {
        return ignoreMinVersion != null && !ignoreMinVersion.isEmpty();
    }

    /**
     * Checks if the given outage is in effect now for the current version.
     *
     * @param nextOutage the outage to check.
     * @return true if the outage is active
     */
    public static boolean isOutage(NextOutage nextOutage) {
        // Both bounds are exclusive: the outage is off at exactly its start or end time.
        Date now = new Date();
        return nextOutage != null
                && nextOutage.getStartTime() != null && nextOutage.getEndTime() != null && nextOutage.getOutageMessage() != null
                && nextOutage.getStartTime().before(now) && nextOutage.getEndTime().after(now)
                && isOutageForCurrentVersion(nextOutage.getIgnoreMinVersion());
    }

    /**
     * Checks if outage parameters are defined.
     *
     * @param outageMessage    outage description to inform the user of what is happening.
     * @param startTime        start time of outage.
     * @param endTime          end time of outage.
     * @return true if all parameters are defined.
     */
    public static boolean isOutageDefined(String outageMessage, String startTime, String endTime) {
        return outageMessage != null && !outageMessage.isEmpty()
                && startTime != null && !startTime.isEmpty()
                && endTime != null && !endTime.isEmpty();
    }

    /**
     * Checks if current version is lower than defined 'ignoreOutage'-version
     *
     * @return true if the current version is lower or the versions can't be compared
     */
    public static boolean isOutageForCurrentVersion(String ignoreMinVersion) {
        if(!OutageHandler.isIgnoreMinVersionDefined(ignoreMinVersion)) {
            return true;
        }
        try {
            // 3.2.0 against ignoreMinVersion "3.3" gives -1, so the outage applies; against "3.2"
            // it gives 0, so the outage is ignored.
            String currVer = "3.2.0";
            Integer compareRes = compareVersions(currVer, ignoreMinVersion);
            // Versions that cannot be compared count as affected by the outage.
            return compareRes == null || compareRes < 0;
        } catch (Exception e) {
            e.toString();
            return false;
        }
    }

    /**
     * Opens the given web address, or the fallback one if that fails.
     *
     * @return true if one of them was opened
     */
    private static boolean openLink(String url, String fallbackUrl) {
        if (url == null) {
            return false;
        }
        try {
            openUrl(url);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (fallbackUrl == null) {
                return false;
            }
            try {
                openUrl(fallbackUrl);
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        }
    }

    private static void openUrl(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        // startActivity throws ActivityNotFoundException when no app handles the address, which
        // sends openLink to the fallback.
        GlobalVariables.getCurrentActivity().startActivity(i);
    }

    /**
     * finishAffinity closes this activity and every activity below it in the same task.
     */
    public static void quitApp() {
        if (GlobalVariables.getCurrentActivity() != null) {
            GlobalVariables.getCurrentActivity().finishAffinity();
        }
    }
}

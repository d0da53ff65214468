/*
 * Keeps app settings in a named SharedPreferences file, storing each non-null value as encrypted
 * text beside a "<key>_class" record that names its Java type, so reads can rebuild Strings,
 * numbers, Booleans, Dates or Jackson-mapped objects. One handler exists per section name, cached
 * in a static map; building one first re-stores, and so encrypts, each value lacking the "<:::>"
 * marker, then reads every value once. Each store queues the old and new value; apply or commit
 * writes the editor and then posts the new value to the listeners of each key whose value changed.
 * One static read-write lock guards all handlers.
 */
package com.ixvoza.easyrider;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.core.json.JsonReadFeature;

import com.ixvoza.easyrider.activities.GlobalVariables;
import com.ixvoza.easyrider.service.TypedCallBackListener;
import com.ixvoza.easyrider.util.EncryptionUtil;

import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class StateHandler {
    private static final String TAG = "StateHandler";
    /**
     * Shared by every store call on this handler, so edits build up here and prefs shows them only
     * after apply or commit.
     */
    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;
    private final ObjectMapper mapper;
    private static final String KEY_SUFFIX_CLASS = "_class";
    /**
     * Handlers are keyed by section name; the default section uses the package name, so get() and
     * get(context) return the same handler.
     */
    private static Map<String, StateHandler> INSTANCES = new ConcurrentHashMap<String, StateHandler>();
    /**
     * Static, so all sections share one lock; it is reentrant, which lets store hold the write
     * lock while calling read, which takes the read lock, and commit.
     */
    private static final ReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Old and new values per key since the last apply or commit, in store order; a second store of
     * a key replaces its entry.
     */
    private final Map<String, Change> changes;
    private final Map<String, List<ChangeListener<?>>> changeListeners;

    /**
     * Uses the application context held by GlobalVariables and the default section.
     */
    private StateHandler() {
        this(GlobalVariables.getAppContext(), null);
    }

    private StateHandler(Context context, String sectionKey) {
        // Set up first, since encryptContent and readContent both encrypt or decrypt.
        EncryptionUtil.init();
        // A null section opens the default file named after the package.
        prefs = context.getSharedPreferences(Optional.ofNullable(sectionKey).orElse("com.ixvoza.easyrider"), Context.MODE_PRIVATE);
        editor = prefs.edit();

        changes = new LinkedHashMap<String, Change>();
        mapper = new ObjectMapper();
        // Lets JSON numbers with leading zeros, such as 007, parse instead of failing.
        mapper.enable(JsonReadFeature.ALLOW_LEADING_ZEROS_FOR_NUMBERS.mappedFeature());
        // Objects with no serializable properties are written as {} rather than throwing.
        mapper.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
        changeListeners = new HashMap<String, List<ChangeListener<?>>>();

        // Encrypting comes first so readContent finds values in the form read expects.
        encryptContent();
        readContent();
    }

    /**
     * Re-stores each plain stored value through store, so it is saved encrypted with a class
     * record under the same key; runs under the write lock.
     */
    private void encryptContent() {
        writeLock(true);
        try {
            Map<String, ?> all = prefs.getAll();
            for (Map.Entry<String, ?> entry : all.entrySet()) {
                // Entries with a null value, or whose text already contains the <:::> marker, are
                // left as they are.
                if (entry == null || entry.getKey() == null || entry.getValue() == null || String.valueOf(entry.getValue()).contains("<:::>")) {
                    continue;
                }

                // The type comes from the key's class record; with none it is null and store falls
                // back to the runtime class, so an int preference becomes an encrypted string with
                // Integer recorded.
                Class<?> entryType = getClassByKey(entry.getKey());
                // deferCommit is false, so each entry is committed at once, which also dispatches
                // change notifications.
                store(entry.getKey(), entry.getValue(), false, (Class) entryType);
            }
        } catch (Exception exception) {
            exception.getMessage();
        } finally {
            writeLock(false);
        }
    }

    /**
     * Walks the pending changes in store order and, for each key whose value changed, posts the
     * new value to every listener on that key.
     */
    private void handleValueChanges() {
        try {
            writeLock(true);
            Iterator<Map.Entry<String, Change>> iterator = changes.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Change> entry = iterator.next();
                if (entry.getValue().changed()) {
                    List<ChangeListener<?>> listeners = changeListeners.get(entry.getKey());
                    if (listeners != null) {
                        for (ChangeListener changeListener : listeners) {
                            try {
                                // Uses this thread's looper, or the main looper if the thread has
                                // none; callbacks run later on that looper, after the lock is
                                // released, not inside this call.
                                Looper looper = Looper.myLooper();
                                if (looper == null) {
                                    looper = Looper.getMainLooper();
                                }
                                new Handler(looper).post(() -> changeListener.call(entry.getValue().newV));
                            } catch (Exception e) {
                                // a failing listener must not stop the others
                            }
                        }
                    }
                }
                // Every entry is dropped, changed or not, so each apply or commit reports only
                // stores made since the previous one.
                iterator.remove();
            }
        } catch (Exception exception) {
            exception.getMessage();
        } finally {
            writeLock(false);
        }
    }

    /**
     * Synchronized so two first calls cannot build two handlers for the default section.
     */
    public static final synchronized StateHandler get() {
        String packageName = "com.ixvoza.easyrider";
        StateHandler handler = INSTANCES.get(packageName);
        if (handler == null) {
            handler = new StateHandler();
            INSTANCES.put(packageName, handler);
        }
        return handler;
    }

    public static final StateHandler get(Context context) {
        return get(context, null);
    }

    /**
     * A null section maps to the package name for both the cache key and the file name; the
     * context is used only when the handler is first built.
     */
    public static final synchronized StateHandler get(Context context, String sectionKey) {
        String packageName = Optional.ofNullable(sectionKey).orElse("com.ixvoza.easyrider");
        StateHandler handler = INSTANCES.get(packageName);
        if (handler == null) {
            handler = new StateHandler(context, packageName);
            INSTANCES.put(packageName, handler);
        }
        return handler;
    }

    /**
     * Hands the edits to SharedPreferences to write in the background, then notifies listeners.
     */
    public void apply() {
        editor.apply();
        handleValueChanges();
    }

    /**
     * Writes synchronously and returns the editor's result; listeners are notified either way.
     */
    public boolean commit() {
        boolean done = editor.commit();
        handleValueChanges();
        return done;
    }

    public <T> ChangeListener<T> watchKeyChange(String key, TypedCallBackListener<T> callback) {
        return watchKeyChange(key, callback, false);
    }

    /**
     * Adds a listener under the write lock; with callNow the callback also gets the current value
     * at once, on the calling thread, after the lock is released.
     */
    public <T> ChangeListener<T> watchKeyChange(String key, TypedCallBackListener<T> callback, boolean callNow) {
        writeLock(true);
        List<ChangeListener<?>> listeners = null;
        if (!changeListeners.containsKey(key)) {
            listeners = new ArrayList();
            changeListeners.put(key, listeners);
        } else {
            listeners = changeListeners.get(key);
        }
        ChangeListener<T> changeListener = new ChangeListener<>(callback);
        boolean isAdded = listeners.add(changeListener);
        writeLock(false);
        if (isAdded) {
            if (callNow) {
                // read with no type follows the stored class record; the unchecked cast to T fails
                // only later, where T is used.
                callback.callback((T) read(key));
            }
            return changeListener;
        } else {
            return null;
        }
    }

    /**
     * Listeners compare by id, so this removes that registration from whichever key lists hold it;
     * an unknown listener changes nothing.
     */
    public <T> void removeChangeListener(ChangeListener<T> changeListener) {
        writeLock(true);
        for (List<ChangeListener<?>> value : changeListeners.values()) {
            value.remove(changeListener);
        }
        writeLock(false);
    }

    public <T> T read(String key) {
        return read(key, null);
    }

    /**
     * Resolves the type (explicit type, then the class record, then Object), decrypts the stored
     * text and converts it to that type; any failure prints the trace and returns null.
     */
    public <T> T read(final String key, Class type) {
        readLock(true);
        // A class record key returns its decrypted class name as a string; the lock is released
        // before the lookup.
        if (key.endsWith(KEY_SUFFIX_CLASS)) {
            readLock(false);
            String storedClass = prefs.getString(key, null);
            // noinspection unchecked
            return (T) (storedClass != null ? EncryptionUtil.decryptData(storedClass) : null);
        }
        // noinspection unchecked
        T value = (T) null;
        try {
            // With no class record the type stays Object, which sends the text to Jackson below;
            // if the record names a class that cannot be loaded and no type is given, the equals
            // checks throw and the catch returns null.
            Class storedType = Object.class;
            String storedClass = prefs.getString(normalizedClassKey(key), null);
            if (storedClass != null) {
                storedType = getClassByName(storedClass);
            }
            if (type == null) {
                type = storedType;
            }
            // A missing key leaves value null.
            Object oValue = prefs.getAll().get(key);
            if (oValue != null) {
                oValue = EncryptionUtil.decryptData(String.valueOf(oValue));
                if (type.equals(String.class)) {
                    value = (T) oValue;
                } else if (type.equals(Boolean.class)) {
                    value = (T) (oValue != null ? Boolean.valueOf((String) oValue) : Boolean.valueOf(false));
                } else if (type.equals(Date.class)) {
                    // Dates are stored as epoch milliseconds: text "1000" becomes new Date(1000);
                    // text that does not parse goes to the catch and returns null.
                    long timeInMillis = oValue != null ? Long.parseLong(String.valueOf(oValue)) : 0L;
                    if (timeInMillis > 0) {
                        value = (T) new Date(timeInMillis);
                    } else {
                        // a time that is not positive leaves the decrypted text as the result
                        value = (T) oValue;
                    }
                } else if (type.equals(Long.class)) {
                    // Numbers are parsed from the decrypted text, e.g. "42" with type Integer
                    // gives 42; text that is not a number throws NumberFormatException, which the
                    // outer catch turns into null.
                    try {
                        value = (T) (oValue != null ? Long.valueOf((String) oValue) : Long.valueOf(0L));
                    } catch (ClassCastException classCastException) {
                        value = (T) Integer.valueOf(Integer.parseInt(String.valueOf(oValue)));
                    }
                } else if (type.equals(Integer.class)) {
                    try {
                        value = (T) (oValue != null ? Integer.valueOf((String) oValue) : Integer.valueOf(0));
                    } catch (ClassCastException classCastException) {
                        value = (T) Long.valueOf(Long.parseLong(String.valueOf(oValue)));
                    }
                } else if (type.equals(Float.class)) {
                    try {
                        value = (T) (oValue != null ? Float.valueOf((String) oValue) : Float.valueOf(0.0f));
                    } catch (ClassCastException classCastException) {
                        value = (T) Double.valueOf(Double.parseDouble(String.valueOf(oValue)));
                    }
                } else if (type.equals(Double.class)) {
                    try {
                        value = (T) (oValue != null ? Double.valueOf((String) oValue) : Double.valueOf(0.0));
                    } catch (ClassCastException classCastException) {
                        value = (T) Float.valueOf(Float.parseFloat(String.valueOf(oValue)));
                    }
                } else {
                    if (oValue != null) {
                        // Any other type, Object included, is parsed as JSON; for Object, Jackson
                        // yields its default mapping, such as a Map for a JSON object.
                        value = (T) mapper.readValue(String.valueOf(oValue), type);
                    } else {
                        value = null;
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        } finally {
            readLock(false);
        }
        return value;
    }

    /**
     * Falls back to defaultValue when the key is missing or unreadable, e.g. read("ACTIVE_NOTIF",
     * false) gives false for a missing key.
     */
    public <T> T read(String key, T defaultValue) {
        //noinspection unchecked
        T value = (T) read(key);
        return value != null ? value : defaultValue;
    }

    public <T> T read(String key, T defaultValue, Class type) {
        //noinspection unchecked
        T value = (T) read(key, type);
        return value != null ? value : defaultValue;
    }

    /**
     * The flag is passed as deferCommit: false commits at once, true leaves the edit pending until
     * apply or commit.
     */
    public <T> StateHandler store(String key, T newValue, boolean apply) {
        return store(key, newValue, apply, null);
    }

    /**
     * Encrypts the value's text form into the editor, records its type under key_class, queues a
     * Change, and commits unless deferCommit is true; runs under the write lock.
     */
    public <T> StateHandler store(String key, T newValue, boolean deferCommit, Class<T> type) {
        try {
            writeLock(true);
            if (newValue == null) {
                // SharedPreferences treats a null string as removing the key; the class record is
                // left in place.
                editor.putString(key, null);
            } else {
                if (newValue instanceof String) {
                    String value = (String) newValue;
                    editor.putString(key, EncryptionUtil.encryptData(value));
                } else if (newValue instanceof Boolean) {
                    editor.putString(key, EncryptionUtil.encryptData(Boolean.toString((Boolean) newValue)));
                } else if (newValue instanceof Date) {
                    editor.putString(key, EncryptionUtil.encryptData(Long.toString(((Date) newValue).getTime())));
                } else if (newValue instanceof Long) {
                    editor.putString(key, EncryptionUtil.encryptData(Long.toString((Long) newValue)));
                } else if (newValue instanceof Integer) {
                    editor.putString(key, EncryptionUtil.encryptData(Integer.toString((Integer) newValue)));
                } else if (newValue instanceof Float) {
                    editor.putString(key, EncryptionUtil.encryptData(Float.toString((Float) newValue)));
                } else if (newValue instanceof Double) {
                    editor.putString(key, EncryptionUtil.encryptData(Double.toString((Double) newValue)));
                } else {
                    // Other objects are stored as JSON text; a serialization failure jumps to the
                    // catch, so no Change is queued and nothing is committed.
                    String strVal = mapper.writeValueAsString(newValue);
                    editor.putString(key, strVal != null ? EncryptionUtil.encryptData(strVal) : null);
                }

                // An explicit type wins unless it is Object; store("n", 3, false) records
                // java.lang.Integer.
                Class dataType = type != null && type != Object.class ? type : newValue.getClass();
                // A class key is itself the type record, so it gets no record of its own.
                if (!key.endsWith(KEY_SUFFIX_CLASS)) {
                    editor.putString(normalizedClassKey(key), EncryptionUtil.encryptData(dataType.getName()));
                }
            }
            // read sees only saved values, not this editor's pending edit, so the old value is the
            // last saved one; storing 5 over 5 gives a Change that reports no change.
            changes.put(key, new Change(read(key), newValue));
            // commit also runs handleValueChanges, so listeners hear of this store and any earlier
            // deferred ones.
            if (!deferCommit) {
                commit();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            writeLock(false);
        }
        return this;
    }

    private Class<?> getClassByKey(String key) {
        return getClassByName(prefs.getString(normalizedClassKey(key), null));
    }

    /**
     * Class records are stored encrypted, so the name is decrypted before loading; an unknown
     * class gives null.
     */
    private Class<?> getClassByName(String name) {
        if (name != null) {
            try {
                return Class.forName(name != null ? EncryptionUtil.decryptData(name) : null);
            } catch (ClassNotFoundException ignored) {
            }
        }
        return null;
    }

    /**
     * Maps "speed" to "speed_class"; a key that already ends in _class, or is null or empty, is
     * returned unchanged.
     */
    private String normalizedClassKey(String prefKey) {
        if (prefKey == null || prefKey.isEmpty()) {
            return prefKey;
        } else if (prefKey.endsWith(KEY_SUFFIX_CLASS)) {
            return prefKey;
        }
        return prefKey + KEY_SUFFIX_CLASS;
    }

    private Class<?> tryToFindOutClass(Object value) {
        if (value instanceof String) {
            return String.class;
        } else if (value instanceof Boolean) {
            return Boolean.class;
        } else if (value instanceof Date) {
            return Date.class;
        } else if (value instanceof Long) {
            return Long.class;
        } else if (value instanceof Integer) {
            return Integer.class;
        } else if (value instanceof Float) {
            return Float.class;
        } else if (value instanceof Double) {
            return Double.class;
        }
        return null;
    }

    /**
     * Reads every non-class key once under the read lock; the results are not kept, and a value
     * that fails to convert only prints a trace.
     */
    private void readContent() {
        readLock(true);
        try {
            Map<String, ?> all = prefs.getAll();
            for (Map.Entry<String, ?> entry : all.entrySet()) {
                if (entry == null || entry.getKey() == null) {
                    continue;
                } else if (entry.getKey().toString().endsWith(KEY_SUFFIX_CLASS)) {
                    continue;
                }
                read(entry.getKey());
            }
        } catch (Exception exception) {
            exception.getMessage();
        } finally {
            readLock(false);
        }
    }

    /**
     * Lock helpers print rather than throw; e.g. unlocking a lock this thread does not hold prints
     * IllegalMonitorStateException.
     */
    private void readLock(boolean acquire) {
        try {
            if (acquire) {
                lock.readLock().lock();
            } else {
                lock.readLock().unlock();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void writeLock(boolean acquire) {
        try {
            if (acquire) {
                lock.writeLock().lock();
            } else {
                lock.writeLock().unlock();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private Object getValueWithUnspecifiedType(String key) {
        Object value = null;
        try {
            Map<String, ?> all = prefs.getAll();
            for (Map.Entry<String, ?> entry : all.entrySet()) {
                if (entry == null) {
                    continue;
                }
                String entryKey = entry.getKey();
                if (entryKey == null || !entryKey.equals(key)) {
                    continue;
                }
                value = EncryptionUtil.decryptData(entryKey);
            }
        } catch (Exception exception) {
            exception.getMessage();
        }

        return value;
    }

    /**
     * Clears this handler's listeners and pending changes and empties the static cache for every
     * section, so the next get builds new handlers that rerun the startup passes.
     */
    public void destroy() {
        try {
            writeLock(true);
            changeListeners.clear();
            changes.clear();
            INSTANCES.clear();
        } finally {
            writeLock(false);
        }
    }

    /**
     * Wraps a typed callback; each instance gets a random id, and equality and hashing use only
     * that id, so two wrappers of one callback stay distinct.
     */
    public static class ChangeListener<T> {
        private String id;
        private final TypedCallBackListener<T> callBackListener;

        public ChangeListener(TypedCallBackListener<T> listener) {
            this.id = UUID.randomUUID().toString();
            this.callBackListener = listener;
        }

        private void call(Object value) {
            this.callBackListener.callback(value == null ? null : (T) value);
        }

        public TypedCallBackListener<T> getCallBackListener() {
            return callBackListener;
        }

        public String getId() {
            return id;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ChangeListener<?> that = (ChangeListener<?>) o;
            return id.equals(that.id);
        }

        @Override
        public int hashCode() {
            return Objects.hash(id);
        }
    }

    /**
     * Old and new value of one store, held until the next apply or commit.
     */
    private static class Change {
        private final Object oldV;
        private final Object newV;

        public Change(Object oldValue, Object newValue) {
            oldV = oldValue;
            newV = newValue;
        }

        /**
         * True when exactly one side is null or both are set and unequal by equals: null to "a" or
         * 1 to 2 counts, 3 to 3 and null to null do not.
         */
        public boolean changed() {
            return (oldV == null && newV != null) || (oldV != null && newV == null) || (oldV != null && newV != null && !oldV.equals(newV));
        }
    }
}

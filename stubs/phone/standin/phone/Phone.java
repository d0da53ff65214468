// Stand-in phone for a person: runs the app under Robolectric and reads PhoneSession commands from
// standard input, printing the screen after each ("help" lists them; "quit" or end of input ends).
// Started by stubs/start. The app's saved data (shared_prefs/ and files/) is loaded from
// target/phone-data (-Dphone.data=DIR) before the application starts and saved there at the end,
// so a second start finds the user as the first left them. New lines of the stand-in server's log
// (target/standin-server.log, -Dphone.serverLog=FILE) are shown after each command as "[server] ...".
package standin.phone;

import com.ixvoza.easyrider.activities.GlobalVariables;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Phone.App.class, qualifiers = "w360dp-h740dp")
public class Phone {

    static final String[] SAVED = {"shared_prefs", "files"};

    /** The app's own application, after the saved data has been put where Android keeps it. */
    public static class App extends GlobalVariables {
        @Override
        public void onCreate() {
            for (String dir : SAVED) copy(savedData().resolve(dir), getDataDir().toPath().resolve(dir));
            super.onCreate();
        }
    }

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Phone.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("phone stopped: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws IOException {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        boolean echo = System.console() == null;
        PhoneSession phone = PhoneSession.start();
        phone.addLogSource(tail(Paths.get(System.getProperty("phone.serverLog", "target/standin-server.log"))));
        out.print(phone.run("screen"));
        try {
            String line;
            while (true) {
                if (!echo) out.print("> ");
                if ((line = in.readLine()) == null || line.trim().equals("quit")) break;
                if (echo) out.println("> " + line);
                out.print(phone.run(line));
            }
        } finally {
            phone.close();
            Path data = Files.createDirectories(savedData());
            for (String dir : SAVED) {
                delete(data.resolve(dir));
                copy(org.robolectric.RuntimeEnvironment.getApplication().getDataDir().toPath().resolve(dir), data.resolve(dir));
            }
            out.println("(app data saved to " + data.toAbsolutePath() + ")");
        }
    }

    static Path savedData() {
        return Paths.get(System.getProperty("phone.data", "target/phone-data"));
    }

    /** Lines appended to the file since the last call (since the start at first). */
    static java.util.function.Supplier<List<String>> tail(Path file) {
        long[] offset = {file.toFile().length()};
        return () -> {
            List<String> lines = new ArrayList<>();
            if (file.toFile().length() < offset[0]) offset[0] = 0;
            try (RandomAccessFile f = new RandomAccessFile(file.toFile(), "r")) {
                f.seek(offset[0]);
                byte[] bytes = new byte[(int) (f.length() - offset[0])];
                f.readFully(bytes);
                String text = new String(bytes, StandardCharsets.UTF_8);
                int end = text.lastIndexOf('\n') + 1;
                offset[0] += text.substring(0, end).getBytes(StandardCharsets.UTF_8).length;
                for (String l : text.substring(0, end).split("\n")) if (!l.isEmpty()) lines.add(l);
            } catch (IOException e) {
                // no server log (yet)
            }
            return lines;
        };
    }

    static void copy(Path from, Path to) {
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(target);
                else Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot copy " + from + " to " + to, e);
        }
    }

    static void delete(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> files = Files.walk(dir)) {
            for (Path p : (Iterable<Path>) files.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
        }
    }
}

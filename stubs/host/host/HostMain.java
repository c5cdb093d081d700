package host;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/** The program's start here: runs the app under Robolectric and plays a call script through the Host. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostMain {

    @Test
    public void run() throws Exception {
        String script = System.getProperty("host.script");
        List<String> lines = Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8);
        Host host = new Host(System.out);
        // the device's lines at the top of a script (@steps, @brand, among comments) hold from before the app starts
        while (!lines.isEmpty() && lines.get(0).matches("\\s*(#.*|@steps.*|@brand.*)?")) host.run(lines.remove(0));
        host.start().run(lines);
    }

    public static void main(String[] args) {
        System.setProperty("host.script", args[0]);
        Result result = new JUnitCore().run(HostMain.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

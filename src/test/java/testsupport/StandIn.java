package testsupport;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** What the tests share: the config file the library reads. */
public class StandIn {

    /** Points the library at 127.0.0.1:port, never at the addresses the code names. */
    public static void writeConfig(int port) throws IOException {
        File config = new File(Environment.getExternalStorageDirectory() + "/TalvoTia/Databases/config.txt");
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), ("IP=127.0.0.1:" + port + "\n").getBytes());
    }
}

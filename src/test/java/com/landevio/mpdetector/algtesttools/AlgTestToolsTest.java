package com.landevio.mpdetector.algtesttools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.landevio.mpdetector.Device;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class AlgTestToolsTest {
    private static final String CARD = "src/test/resources/cards/card.png";
    private final Device device = new Device();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Opens the folder chooser with a tap and walks from the root to the folder by its names. */
    private void choose(String idName, File dir) {
        device.tap(idName);
        for (java.nio.file.Path name : dir.toPath()) {
            ListView list = (ListView) device.view("list_dir");
            int position = -1;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (name.toString().equals(list.getAdapter().getItem(i))) {
                    position = i;
                }
            }
            device.tapItem("list_dir", position);
        }
        device.tap("btn_ok");
    }

    @Test
    public void eachSampleGetsAResultLineInTheTimedResultFile() throws Exception {
        File samples = folder.newFolder("samples").getCanonicalFile();
        File results = folder.newFolder("results").getCanonicalFile();
        Files.copy(Paths.get(CARD), samples.toPath().resolve("card.png"));
        Files.write(samples.toPath().resolve("notes.txt"), "no image".getBytes());

        device.start(Device.intentFor(".algtesttools.MPAlgTestToolsActivity"));
        device.tap("tv_choose_alg_type");
        device.tap("rb_idcard_qual_detect");
        choose("tv_choose_sample_path", samples);
        choose("tv_choose_result_path", results);
        device.tap("btn_start");

        File[] written = results.listFiles();
        assertEquals(1, written.length);
        assertTrue(written[0].getName().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d-\\d\\d-\\d\\d_result.txt"));
        String report = new String(Files.readAllBytes(written[0].toPath()), "UTF-8");
        assertEquals(report, ((TextView) device.view("tv_result")).getText().toString());
    }
}

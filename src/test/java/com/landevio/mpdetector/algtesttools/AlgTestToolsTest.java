package com.landevio.mpdetector.algtesttools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.landevio.mpdetector.Device;
import com.landevio.mpdetector.Engines;
import com.landevio.mpdetector.R;
import com.landevio.sdk.mpbasecore.algorithm.AbsAlgorithm;

import org.junit.After;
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

    @After
    public void clearAnswers() {
        System.clearProperty("stub.idcard.text");
        System.clearProperty("wms_idcard_quality.scores");
        System.clearProperty("stub.face.rect");
        System.clearProperty("stub.facequality.flags");
    }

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
        // the quality engine refuses its licence: the one picture among the two files gets the refusal's line
        assertTrue(report, report.startsWith("样本数量:2\r\n"));
        assertTrue(report, report.contains(", image name :card.png, result :-1,integrityCheck=-1,"));
        assertEquals(report, 1, report.split("第").length - 1);
    }

    /** A tool set to a type with a sample folder (a card picture and a file that is no image) and a result file. */
    private MPAlgTestToolsActivity tool(int algType) throws Exception {
        File samples = folder.newFolder("samples");
        Files.copy(Paths.get(CARD), samples.toPath().resolve("card.png"));
        Files.write(samples.toPath().resolve("notes.txt"), "no image".getBytes());
        MPAlgTestToolsActivity tool = (MPAlgTestToolsActivity) device.start(Device.intentFor(".algtesttools.MPAlgTestToolsActivity"));
        tool.algType = algType;
        tool.samplePath = samples.getPath();
        tool.resultPath = folder.newFolder("results").getPath() + "/run_result.txt";
        return tool;
    }

    private String report(MPAlgTestToolsActivity tool) throws Exception {
        return new String(Files.readAllBytes(Paths.get(tool.resultPath)), "UTF-8");
    }

    @Test
    public void ocrTextIsCutAtItsEndMarkAndItsFieldsJoinedByCommas() throws Exception {
        MPAlgTestToolsActivity tool = tool(R.id.rb_idcard_front_detect);
        MPAlgTestToolsActivity.DetectTask task = tool.new DetectTask();
        task.onPreExecute();
        Object router = Engines.field(Engines.field(Engines.field(Engines.field(tool, "mIdcardOcrAgent"), "algorithm"), "adapter"), "engine");
        Engines.licensed((AbsAlgorithm) Engines.field(Engines.field(router, "engine"), "nativeEngine"), "model");
        System.setProperty("stub.idcard.text", "姓名:张三#性别:男#$签发机关:无");
        task.onPostExecute(task.doInBackground());

        String[] lines = report(tool).split("\r\n");
        assertEquals("样本数量:2", lines[0]);
        assertEquals(5, lines.length);
        assertEquals("card.png", lines[3]);
        assertTrue(lines[4], lines[4].matches("姓名:张三,性别:男,时间:\\d+ms"));
    }

    @Test
    public void eachCardQualityCheckIsReportedUnderItsOwnName() throws Exception {
        MPAlgTestToolsActivity tool = tool(R.id.rb_idcard_qual_detect_back);
        MPAlgTestToolsActivity.DetectTask task = tool.new DetectTask();
        task.onPreExecute();
        Object quality = Engines.field(Engines.field(tool, "mIdCardQualAgent"), "algorithm");
        Engines.licensed((AbsAlgorithm) Engines.field(Engines.field(quality, "detector"), "algorithm"), "model");
        System.setProperty("wms_idcard_quality.scores", "1,2,3,4,5,6");
        task.onPostExecute(task.doInBackground());

        String[] lines = report(tool).split("\\r\\n");
        assertEquals(4, lines.length);
        assertTrue(lines[3], lines[3].matches("第1张,[-\\d ]+, image name :card.png, result :-1,integrityCheck=1,illuminationCheck=2,"
                + "distinctCheck=3,resolutionCheck=4,gemetricCheck=5,copyCheck=6\n, alg time=\\d+ms"));
    }

    @Test
    public void silentLivenessLinesCarryTheFaceThatQualityFound() throws Exception {
        MPAlgTestToolsActivity tool = tool(R.id.rb_live_silent);
        MPAlgTestToolsActivity.DetectTask task = tool.new DetectTask();
        task.onPreExecute();
        Object quality = Engines.field(Engines.field(tool, "mFaceQualAgent"), "algorithm");
        Engines.licensed((AbsAlgorithm) Engines.field(Engines.field(quality, "wrapper"), "algorithm"), "model");
        Object silent = Engines.field(Engines.field(Engines.field(tool, "mLiveSilentAgent"), "algorithm"), "detector");
        Engines.licensed((AbsAlgorithm) Engines.field(Engines.field(Engines.field(silent, "delegate"), "spoofWrapper"), "antiSpoofing"), "model");
        System.setProperty("stub.facequality.flags", "0,0,0,0,0,0,0,0,0,0,0,0");
        System.setProperty("stub.face.rect", "10,20,30,40");
        task.onPostExecute(task.doInBackground());

        String[] lines = report(tool).split("\\r\\n");
        assertEquals(4, lines.length);
        assertTrue(lines[3], lines[3].matches("第1张,[-\\d ]+, image name :card.png, face rect: l =10, t = 20, w = 30, h = 40, "
                + "liveSilent score = -1.0,时间:\\d+ms"));
    }

    @Test
    public void faceSearchNamesTheSampleWhoseFeatureMatches() throws Exception {
        File samples = folder.newFolder("faces");
        Files.copy(Paths.get("src/test/resources/faces/face1.png"), samples.toPath().resolve("a.png"));
        Files.copy(Paths.get("src/test/resources/faces/face2.png"), samples.toPath().resolve("b.png"));
        Files.copy(Paths.get(CARD), samples.toPath().resolve("c.png"));
        File probes = folder.newFolder("probes");
        Files.copy(Paths.get("src/test/resources/faces/face2.png"), probes.toPath().resolve("probe.png"));
        MPAlgTestToolsActivity tool = (MPAlgTestToolsActivity) device.start(Device.intentFor(".algtesttools.MPAlgTestToolsActivity"));
        tool.samplePath = samples.getPath();
        tool.sample2Path = probes.getPath();
        tool.resultPath = folder.newFolder("results").getPath() + "/run_result.txt";
        System.setProperty("stub.face.rect", "0,0,64,64");
        MPAlgTestToolsActivity.FeatureExtractTask extract = tool.new FeatureExtractTask();
        extract.onPreExecute();
        Object local = Engines.field(Engines.field(Engines.field(Engines.field(tool, "mFaceSearchAgent"), "algorithm"), "faceSearch"), "impl");
        Engines.licensed((AbsAlgorithm) Engines.field(Engines.field(local, "mFaceMatchWrapper"), "mFaceMatch"), "model");
        assertTrue(extract.doInBackground());
        MPAlgTestToolsActivity.SearchTask search = tool.new SearchTask();
        search.onPreExecute();
        search.onPostExecute(search.doInBackground());

        String[] lines = report(tool).split("\\r\\n");
        assertEquals(4, lines.length);
        assertTrue(lines[3], lines[3].matches("第1张,[-\\d ]+, image name :probe.png, top 1 :b.png, score:1.0"));
    }
}

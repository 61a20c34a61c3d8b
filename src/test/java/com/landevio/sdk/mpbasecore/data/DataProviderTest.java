package com.landevio.sdk.mpbasecore.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void everyColumnComesBackAndNewestRecordFirst() {
        CaptureRecord first = RecordUploadTest.record("a", "face_1v1", new byte[]{1});
        CaptureRecord second = new CaptureRecord();
        second.userId = "b";
        second.algType = "silent_live";
        second.resultCode = "3";
        second.captureTime = "t";
        second.detectResult = "d";
        second.recogResult = "r";
        byte[][] images = new byte[8][];
        for (int i = 0; i < 8; i++) {
            images[i] = new byte[]{(byte) (10 + i)};
        }
        second.imgData1 = images[0];
        second.imgData2 = images[1];
        second.imgData3 = images[2];
        second.imgData4 = images[3];
        second.imgData5 = images[4];
        second.imgData6 = images[5];
        second.imgData7 = images[6];
        second.imgData8 = images[7];
        MPDataProvider.insertRecord(app, first);
        MPDataProvider.insertRecord(app, second);

        List<CaptureRecord> records = MPDataProvider.queryRecords(app, null, null);
        assertEquals(2, records.size());
        CaptureRecord read = records.get(0);
        assertEquals("b", read.userId);
        assertEquals("silent_live", read.algType);
        assertEquals("3", read.resultCode);
        assertEquals("t", read.captureTime);
        assertEquals("d", read.detectResult);
        assertEquals("r", read.recogResult);
        byte[][] readImages = {read.imgData1, read.imgData2, read.imgData3, read.imgData4, read.imgData5,
                read.imgData6, read.imgData7, read.imgData8};
        for (int i = 0; i < 8; i++) {
            assertArrayEquals(images[i], readImages[i]);
        }
        assertEquals("a", records.get(1).userId);
        assertEquals(1, MPDataProvider.queryRecords(app, "ALG_TYPE=?", new String[]{"face_1v1"}).size());
    }

    @Test
    public void deleteByUserRemovesEveryRowOfThatUserOnly() {
        MPDataProvider.insertRecord(app, RecordUploadTest.record("a", "face_qual", null));
        MPDataProvider.insertRecord(app, RecordUploadTest.record("b", "face_qual", null));
        MPDataProvider.insertRecord(app, RecordUploadTest.record("a", "action_live", null));

        assertEquals(2, MPDataProvider.deleteByUserId(app, "a"));
        List<CaptureRecord> left = MPDataProvider.queryRecords(app, null, null);
        assertEquals(1, left.size());
        assertEquals("b", left.get(0).userId);
    }

    @Test
    public void otherTableUriIsRefused() {
        Uri other = Uri.parse("content://com.landevio.sdk.mpbasecore.data.MPDataProvider/other");
        assertThrows(IllegalArgumentException.class,
                () -> app.getContentResolver().query(other, null, null, null, null));
        assertThrows(IllegalArgumentException.class,
                () -> app.getContentResolver().delete(other, null, null));
    }
}

package com.landevio.sdk.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.landevio.mpdetector.Device;
import com.landevio.sdk.mpfacecapture.MPMultiFaceDetectResult.FaceTrackInfo;
import com.landevio.sdk.operate.Base64Codec;
import com.landevio.sdk.operate.OperateResult;
import com.landevio.sdk.operate.OperationRequest;
import com.landevio.sdk.operate.StudentInfo;
import com.landevio.sdk.operate.StudentOperateTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MultiFaceSignInTest {
    private StubServer server;

    @Before
    public void pointTheSignInSettingsAtTheStandIn() throws Exception {
        server = new StubServer();
        RuntimeEnvironment.getApplication().getSharedPreferences("multiface", Context.MODE_PRIVATE).edit()
                .putString("sp_key_ip", "127.0.0.1").putString("sp_key_port", String.valueOf(server.port())).commit();
    }

    @After
    public void stop() {
        server.stop();
    }

    private OperateResult operate(int type, String number, String name, String image) {
        OperationRequest request = new OperationRequest();
        request.operationType = type;
        request.host = "127.0.0.1";
        request.port = String.valueOf(server.port());
        request.studentInfo = new StudentInfo();
        request.studentInfo.classesName = "classes5";
        request.studentInfo.studentNo = number;
        request.studentInfo.studentName = name;
        request.studentInfo.studentImage = image;
        return StudentOperateTools.performOperation(request);
    }

    /** A 64x48 BGR frame with one face box at 20,12 of 16x12, and the frame's own size. */
    private static Object[] frame(int faceId, int shade) {
        byte[] bgr = new byte[64 * 48 * 3];
        for (int i = 0; i < bgr.length; i++) {
            bgr[i] = (byte) (shade + i % 7);
        }
        FaceTrackInfo face = new FaceTrackInfo();
        face.id = faceId;
        face.x = 20;
        face.y = 12;
        face.width = 16;
        face.height = 12;
        face.imgWidth = 64;
        face.imgHeight = 48;
        return new Object[] {bgr, face};
    }

    @Test
    public void multiFaceCaptureFromACallersIntentEndsAtTheLicenceRefusal() {
        Device device = new Device();
        device.start(Device.intentFor("com.landevio.sdk.ext.MPMultiFaceDetectActivity"));
        assertEquals(List.of("Algorithm init fail!"), device.newToasts());
        assertNull(device.top());
    }

    @Test
    public void aStudentAddedWithTheHeadImageIsFoundByTheNextSignInOfThatFaceOnly() throws Exception {
        File head = new File(RuntimeEnvironment.getApplication().getFilesDir(), "head.jpg");
        MPMultiFaceDetectActivity screen = Robolectric.buildActivity(MPMultiFaceDetectActivity.class,
                new Intent().putExtra("savePath", head.getPath())).create().get();

        Object[] face = frame(7, 40);
        assertEquals("error", screen.new FaceSignInTask().doInBackground(face));
        assertEquals(face[1], screen.failedFaces.getLast());

        assertEquals("0", operate(1, "2024001", "张三", Base64Codec.encodeFileToBase64(head.getPath())).resultCode);
        assertEquals("10100", operate(1, "2024001", "李四", "x").resultCode);
        assertEquals("error", screen.new FaceSignInTask().doInBackground(frame(8, 90)));

        String url = screen.new FaceSignInTask().doInBackground(face);
        assertEquals(Base64Codec.encodeFileToBase64(head.getPath()), url);
        StudentInfo found = screen.pendingStudents.getLast();
        assertEquals("张三", found.studentName);
        assertEquals("2024001", found.studentNo);
        assertEquals("classes5", found.classesName);
        assertNull(screen.new FaceSignInTask().doInBackground(face));   // signed in once only
    }

    @Test
    public void updatedAndDeletedStudentsAndAnUnreachableServer() throws Exception {
        assertEquals("1", operate(4, "9", "王五", "img").resultCode);
        assertEquals("0", operate(1, "9", "王五", "img").resultCode);
        assertEquals("0", operate(4, "9", "王五", "img2").resultCode);
        assertEquals("0", operate(3, "9", null, null).resultCode);
        assertEquals("1", operate(3, "9", null, null).resultCode);

        server.stop();
        OperateResult unreachable = operate(2, null, null, "img");
        assertEquals("-00001", unreachable.resultCode);
        assertEquals("连接服务器异常", unreachable.resultMessage);
        File head = new File(RuntimeEnvironment.getApplication().getFilesDir(), "head2.jpg");
        MPMultiFaceDetectActivity screen = Robolectric.buildActivity(MPMultiFaceDetectActivity.class,
                new Intent().putExtra("savePath", head.getPath())).create().get();
        assertEquals("netError", screen.new FaceSignInTask().doInBackground(frame(3, 10)));
        assertTrue(screen.failedFaces.isEmpty());
        server = new StubServer();
    }
}

package com.landevio.sdk.mpfacesearch.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VerifyProviderTest {

    @Test
    public void personKeptInTheAppsOwnDatabaseFolder() {
        Application app = RuntimeEnvironment.getApplication();
        MPVerifyProvider provider = Robolectric.setupContentProvider(MPVerifyProvider.class);
        Uri people = Uri.parse("content://com.landevio.sdk.mpfacesearch.db.MPVerifyProvider/person_lib");
        ContentValues person = new ContentValues();
        person.put("NAME", "张三");
        provider.insert(people, person);

        assertTrue(app.getDatabasePath("mpface.db").exists());
        try (Cursor cursor = provider.query(people, new String[]{"NAME"}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("张三", cursor.getString(0));
        }
    }
}

package com.velvatro.tempusmall.my;

import static com.velvatro.tempusmall.my.MyTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import mall.MallServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;

/** The avatar picker: a picture picked from the album is uploaded and becomes the member's avatar. */
@RunWith(RobolectricTestRunner.class)
public class AvatarTest {
    private MallServer mall;

    @Before
    public void setUp() throws Exception {
        mall = MallServer.start();
        MyTestSupport.logIn();
    }

    @After
    public void tearDown() {
        mall.stop();
        MyApplication.sUserInfo = null;
    }

    @Test
    public void aPickedPictureIsUploadedAndBecomesTheAvatar() throws Exception {
        File picture = File.createTempFile("album", ".jpg");
        byte[] bytes = "a picture from the album".getBytes("UTF-8");
        Files.write(picture.toPath(), bytes);
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class).setup().get();

        picker.findViewById(R.id.btnPickFromAlbum).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri uri = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        RoboCursor album = new RoboCursor();
        album.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
        album.setResults(new Object[][] {{picture.getPath()}});
        shadowOf(picker.getContentResolver()).setCursor(uri, album);
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        waitFor(() -> picker.isFinishing());

        assertEquals(picture.getPath(), shadowOf(picker).getResultIntent().getStringExtra("filepath"));
        String avatar = MyTestSupport.member(mall).get("Avatar").getAsString();
        assertTrue(avatar, avatar.startsWith(mall.url + "img/avatar"));
        try (InputStream in = new URL(avatar).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }
}

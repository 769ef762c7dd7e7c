/*
 * Logs a member in, opens the My tab and taps the avatar, which starts PhotoPickerActivity for a
 * result. The test builds that picker, picks from the album, and answers the album request with a
 * content uri. A cursor registered for that uri resolves it to a 7 by 5 PNG in a temp file. The
 * test then checks that the member record on the server holds an avatar url under img/avatar whose
 * bytes equal the file. Last, it hands the picker's result back to MainActivity and checks that
 * the avatar view shows a 7 by 5 bitmap.
 */
package com.velvatro.tempusmall.my;

import static com.velvatro.tempusmall.wxapi.LoginSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.velvatro.tempusmall.MainActivity;
import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import mall.MallServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;

/** The avatar on the My tab: a picture picked from the album is uploaded, kept as the avatar and shown. */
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
    public void aPickedPictureIsUploadedAndShown() throws Exception {
        File picture = File.createTempFile("album", ".png");
        // An image of 7 by 5 pixels gives unequal sides, so the shown bitmap's width and height
        // confirm both its size and orientation; the file is written with javax.imageio on the
        // JVM.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", picture);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        main.findViewById(R.id.tvTabMy).performClick();
        waitFor(() -> main.findViewById(R.id.iv_user) != null);
        main.findViewById(R.id.iv_user).performClick();
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        // Built from the intent MainActivity started, so the picker receives whatever extras the
        // avatar click set.
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, open.intent).setup().get();

        picker.findViewById(R.id.btnPickFromAlbum).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri uri = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        // The picked uri is looked up through the content resolver; this cursor answers with one
        // row whose DATA column is the temp file's path.
        RoboCursor album = new RoboCursor();
        album.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
        album.setResults(new Object[][] {{picture.getPath()}});
        shadowOf(picker.getContentResolver()).setCursor(uri, album);
        // Delivers the album answer straight to the picker, with the uri as the result data, as if
        // the system chooser had returned it.
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // The picker finishes once the picked picture has been handled, so polling for that covers
        // the upload to the server.
        waitFor(() -> picker.isFinishing());

        String avatar = MyTestSupport.member(mall).get("Avatar").getAsString();
        assertTrue(avatar, avatar.startsWith(mall.url + "img/avatar"));
        // Reads the uploaded avatar back through its url and compares it byte for byte with the
        // picked file.
        try (InputStream in = new URL(avatar).openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
        }
        // Results do not pass between separately built activities on their own, so the picker's
        // code and intent are handed to MainActivity against the original request intent.
        shadowOf(main).receiveResult(open.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Bitmap shown = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.iv_user)).getDrawable()).getBitmap();
        assertEquals(7, shown.getWidth());
        assertEquals(5, shown.getHeight());
    }
}

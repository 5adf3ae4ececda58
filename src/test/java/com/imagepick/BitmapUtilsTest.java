/*
 * Checks that BitmapUtils.decodeSampledBitmapFromFile decodes a large PNG at a power-of-two
 * reduction, taken from the file's size and the requested size.
 */
package com.imagepick;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

    /**
     * 1700 px halves twice before it would drop below 400: the sample size is 4.
     */
    @Test
    public void decodesAtThePowerOfTwoThatKeepsTheRequestedSize() throws IOException {
        File file = File.createTempFile("large", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(1700, 3000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // With a sample size of 4, the width is 1700 / 4 = 425 and the height 3000 / 4 = 750,
        // which are the sizes asserted.
        Bitmap decoded = BitmapUtils.decodeSampledBitmapFromFile(file.getPath(), 400, 400);
        assertEquals(425, decoded.getWidth());
        assertEquals(750, decoded.getHeight());
    }
}

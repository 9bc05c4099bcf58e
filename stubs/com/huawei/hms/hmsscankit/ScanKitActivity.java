// Stand-in for HMS Scan Kit's scanning screen (not served here): without a camera preview it lets the user pick a
// picture, reads the code in it with zxing core and returns it as an HmsScan under ScanUtil.RESULT.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxingli.client.android.CaptureActivity2;
import com.huawei.hms.ml.scan.HmsScan;

import java.io.InputStream;

public class ScanKitActivity extends Activity {
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            try {
                startActivityForResult(pick, PICK);
            } catch (Exception e) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String text = null;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                text = CaptureActivity2.decode(BitmapFactory.decodeStream(in));
            } catch (Exception ignored) {
            }
        }
        if (text != null) setResult(RESULT_OK, new Intent().putExtra(ScanUtil.RESULT, new HmsScan(text)));
        else setResult(RESULT_CANCELED);
        finish();
    }
}

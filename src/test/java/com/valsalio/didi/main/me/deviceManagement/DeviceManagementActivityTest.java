/*
 * Drives the device-management screen under Robolectric against a loopback server that logs every
 * path and decoded query in arrival order. The device list answer holds one active device and one
 * past device. The test waits for header, device, header, device, then lays the RecyclerView out.
 * It checks that only the active row opens a rename dialog and that confirming sends
 * updateDeviceName followed by a list reload. A second rename, answered with null data, must
 * reload the list as well.
 */
package com.valsalio.didi.main.me.deviceManagement;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Device management: the list shows active then past devices; an active one is renamed through updateDeviceName and the list reloads, also when the answer carries no data. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagementActivityTest {

    @Test
    public void listsDevicesAndRenamesAnActiveOne() throws Exception {
        // Kept in arrival order so the asserts can check that a rename is followed by a reload.
        // Copy-on-write because the server thread appends while the test thread reads.
        List<String> asked = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // String.valueOf turns a missing query into the text null instead of failing in the
            // decoder.
            asked.add(path + "?" + URLDecoder.decode(String.valueOf(ex.getRequestURI().getRawQuery()), "UTF-8"));
            // The two %s slots take the device name and the id.
            String dev = "{\"createdOn\":\"1700000000000\",\"deviceId\":\"1\",\"deviceName\":\"%s\",\"deviceVersion\":\"Pixel 7\",\"siteType\":\"android\","
                    + "\"softwareVersion\":\"1.0\",\"udid\":\"U\",\"userId\":\"u1\",\"id\":\"%s\"}";
            // deviceList returns active device 7, My phone, and past device 8, Old tablet.
            // updateDeviceName answers true when the raw query holds Workphone and null otherwise,
            // which the second rename hits.
            String data = path.endsWith("/api/signal/api/account/deviceList")
                    ? "{\"effectiveDevices\":[" + String.format(dev, "My phone", "7") + "],\"historyDevices\":[" + String.format(dev, "Old tablet", "8") + "]}"
                    : path.endsWith("/api/signal/api/account/updateDeviceName") ? (ex.getRequestURI().getRawQuery().contains("Workphone") ? "true" : "null") : null;
            byte[] body = (data == null ? "{\"code\":\"404\",\"error\":true}" : "{\"code\":\"200\",\"error\":false,\"data\":" + data + "}").getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        HttpUrl.HTTPS_M = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        try {
            DeviceManagementActivity screen = Robolectric.buildActivity(DeviceManagementActivity.class).setup().visible().get();
            // Waits, up to 200 rounds of 20 ms, for the four list entries: a header and a device
            // for each group, with headers at positions 0 and 2.
            for (int i = 0; i < 200 && screen.getList().size() < 4; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            assertEquals(4, screen.getList().size());
            assertTrue(screen.getList().get(0).isHeader && screen.getList().get(2).isHeader);
            RecyclerView rv = screen.findViewById(R.id.device_management_list);
            // Without a measure and layout pass the RecyclerView binds no rows, and
            // findViewHolderForAdapterPosition would return null.
            rv.measure(0, 0);
            rv.layout(0, 0, 1080, 1920);
            assertEquals("My phone", ((TextView) rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_device_name)).getText().toString());
            assertEquals("Old tablet", ((TextView) rv.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_device_name)).getText().toString());

            rv.findViewHolderForAdapterPosition(3).itemView.performClick(); // past devices can't be renamed
            assertEquals(null, ShadowDialog.getLatestDialog());
            rv.findViewHolderForAdapterPosition(1).itemView.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertNotNull("no rename dialog", dialog);
            EditText input = dialog.findViewById(R.id.input_device_name);
            input.setText("Work#phone");
            // The input drops the #, so Work#phone reads back as Workphone, which is also the text
            // the server's answer keys on.
            assertEquals("Workphone", input.getText().toString());
            assertTrue(dialog.findViewById(R.id.btn_confirm).isEnabled());
            // Confirming should add two requests, the rename and the reload, so the wait runs
            // until the log grows by two.
            int before = asked.size();
            dialog.findViewById(R.id.btn_confirm).performClick();
            for (int i = 0; i < 200 && asked.size() < before + 2; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            String rename = asked.stream().filter(s -> s.contains("updateDeviceName")).findFirst().orElse(null);
            assertNotNull("rename never sent", rename);
            // id=7 is the active device's id from the list answer.
            assertTrue(rename, rename.contains("id=7") && rename.contains("deviceName=Workphone"));
            // The last logged request being deviceList shows that the reload came after the
            // rename.
            assertTrue("list not reloaded", asked.get(asked.size() - 1).contains("deviceList"));
            // The dialog is dismissed once the rename goes through.
            assertFalse(dialog.isShowing());

            // A second rename that succeeds with an empty data field reloads the list too.
            rv.findViewHolderForAdapterPosition(1).itemView.performClick();
            dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.input_device_name)).setText("Desk phone");
            before = asked.size();
            dialog.findViewById(R.id.btn_confirm).performClick();
            for (int i = 0; i < 200 && asked.size() < before + 2; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            // The first request after the saved count is the rename. Desk phone has no Workphone
            // in it, so it gets the null-data answer.
            assertTrue(asked.toString(), asked.get(before).contains("deviceName=Desk phone"));
            assertTrue("list not reloaded", asked.size() > before + 1 && asked.get(before + 1).contains("deviceList"));
        } finally {
            server.stop(0);
            HttpUrl.HTTPS_M = "https://mobile.";
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
        }
    }
}

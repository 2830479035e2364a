/*
 * With SDK_INT forced to Android 10 and two PDFs placed in LuscherTest under external storage,
 * checks the menu's saved-reports entry. It appears only after WRITE_EXTERNAL_STORAGE is granted,
 * lists files newest first, opens one through a content URI with read permission, and deletes on
 * long press only with the confirmation box ticked. Without the permission the menu shows an
 * explanation dialog: refusing it is stored under saved_key so it is not shown again, and
 * accepting it leads to a permission request whose grant rebuilds the menu.
 */
package com.brivelor.cores;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.brivelor.cores.AppFlow.entries;
import static com.brivelor.cores.AppFlow.idle;
import static com.brivelor.cores.AppFlow.startApp;
import static com.brivelor.cores.AppFlow.tap;
import static com.brivelor.cores.AppFlow.head;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

/** Saved reports and the permission that they need, on Android 10. */
@RunWith(RobolectricTestRunner.class)
public class SavedReportsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File folder = new File(Environment.getExternalStorageDirectory(), "LuscherTest");

    @Before
    public void androidTenWithReports() throws IOException {
        AppFlow.runAsAndroid10();
        // Files.write does not create parent folders, so the folder must exist first.
        folder.mkdirs();
        // novo.pdf gets the later time, 2,000,000 ms against 1,000,000 ms since the epoch, which
        // gives the expected newest-first order.
        report("antigo.pdf", 1_000_000);
        report("novo.pdf", 2_000_000);
    }

    @After
    public void restoreSdk() {
        AppFlow.restoreSdk();
    }

    private void report(String name, long modified) throws IOException {
        // Files.write returns the path, turned back into a File to stamp its modification time;
        // the content starts with the PDF header so head reads "%PDF-".
        Files.write(new File(folder, name).toPath(), "%PDF-1.4\n".getBytes()).toFile().setLastModified(modified);
    }

    private static List<Object> menu(MainActivity main) {
        return entries(main.findViewById(R.id.listView));
    }

    @Test
    public void savedReportsAreListedNewestFirstAndOpenThroughTheFileProvider() throws IOException {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        MainActivity main = startApp();
        // With the permission, "Testes salvos" sits at position 1, moving Sobre and Sair to 2 and
        // 3.
        assertEquals(List.of("Novo teste", "Testes salvos", "Sobre", "Sair"), menu(main));

        tap(main, 1);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // Each row shows the file name after a leading space.
        assertEquals(List.of(" novo.pdf", " antigo.pdf"), entries(list));
        list.performItemClick(null, 0, 0);

        Intent view = shadowOf(main).getNextStartedActivity();
        // The URI's authority is the provider's and its path is the file's absolute path, hence
        // this concatenation.
        assertEquals("content://com.brivelor.cores.fileprovider" + new File(folder, "novo.pdf"),
                view.getData().toString());
        // The flag lets the viewing app read the content URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("%PDF-", head(app.getContentResolver().openInputStream(view.getData())));
    }

    @Test
    public void longPressDeletesOnlyWithTheBoxTickedThenReopensTheList() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        MainActivity main = startApp();
        tap(main, 1);
        Dialog saved = ShadowDialog.getLatestDialog();
        ListView list = saved.findViewById(R.id.listView);
        // performItemClick does not fire long clicks, so the listener is called directly; position
        // 1 is antigo.pdf, the older file.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);

        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Excluir antigo.pdf  ?",
                ((TextView) confirm.findViewById(R.id.tituloRemocao)).getText().toString());
        // Confirming without the box ticked leaves the file in place.
        confirm.findViewById(R.id.btConfirma).performClick();
        assertTrue(new File(folder, "antigo.pdf").exists());

        ((CheckBox) confirm.findViewById(R.id.checkBox)).setChecked(true);
        confirm.findViewById(R.id.btConfirma).performClick();
        assertFalse(new File(folder, "antigo.pdf").exists());
        assertEquals("Arquivo excluído.", ShadowToast.getTextOfLatestToast());
        assertFalse(confirm.isShowing());
        // The saved-reports dialog stays open and its same list view is refilled with only
        // novo.pdf; the menu keeps four entries while one report remains.
        assertTrue(saved.isShowing());
        assertEquals(List.of(" novo.pdf"), entries(list));
        assertEquals(4, menu(main).size());
    }

    @Test
    public void decliningTheExplanationIsNotAskedAgainOnTheNextOpening() {
        MainActivity main = startApp();
        // With no permission granted, opening the menu shows the explanation.
        AlertDialog explanation = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.perm_ler_salvos_t), shadowOf(explanation).getTitle());
        explanation.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs what the click posted to the main looper without moving the clock.
        idle(0);
        assertEquals(1, main.getPreferences(Context.MODE_PRIVATE)
                .getInt(app.getString(R.string.saved_key), 0));

        // Clearing the recorded dialog makes a null afterwards mean the second opening showed no
        // explanation.
        ShadowAlertDialog.reset();
        startApp();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void grantingFromTheExplanationRebuildsTheMenu() {
        MainActivity main = startApp();
        assertEquals(3, menu(main).size());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);

        // Robolectric shows no system prompt, so the test grants the permission and reports the
        // result itself.
        PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(4, menu(main).size());
    }
}

/*
 * Exercises the result screen's save and share paths through its toolbar menu. action_save opens a
 * dialog with a name field, and btnExportar writes the PDF report. On the default SDK the file
 * goes to the public Documents folder with no permission asked, share stays hidden, and a second
 * save returns to the menu. With SDK_INT forced to Android 10, export asks for
 * WRITE_EXTERNAL_STORAGE, writes under the storage root, and a second save opens the PDF while
 * share sends it.
 */
package com.brivelor.cores;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.brivelor.cores.AppFlow.follow;
import static com.brivelor.cores.AppFlow.head;
import static com.brivelor.cores.AppFlow.openResult;
import static com.brivelor.cores.AppFlow.runAsAndroid10;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.Menu;
import android.widget.EditText;
import android.widget.Toolbar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ExportTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * runAsAndroid10 rewrites the static Build.VERSION.SDK_INT by reflection, so without this
     * reset later tests in the same process would still see Android 10.
     */
    @After
    public void restoreSdk() {
        AppFlow.restoreSdk();
    }

    private static Menu menu(ResultadoActivity result) {
        return ((Toolbar) result.findViewById(R.id.toolbarResultado)).getMenu();
    }

    private static Dialog save(ResultadoActivity result) {
        // performIdentifierAction dispatches as if the user chose the item; the dialog it opens is
        // then fetched as the latest one shown.
        menu(result).performIdentifierAction(R.id.action_save, 0);
        return ShadowDialog.getLatestDialog();
    }

    private static void export(Dialog dialog, String name) {
        ((EditText) dialog.findViewById(R.id.editNome)).setText(name);
        dialog.findViewById(R.id.btnExportar).performClick();
    }

    @Test
    public void exportRefusesAnEmptyNameThenWritesThePdfInDocumentsAndSaveGoesUp() throws IOException {
        ResultadoActivity result = openResult("01234567", "76543210");
        assertFalse(menu(result).findItem(R.id.action_share).isVisible());
        Dialog dialog = save(result);
        // A name of only spaces counts as empty: the field gets the error and the dialog stays
        // open.
        export(dialog, "  ");
        assertEquals("Informe um nome", ((EditText) dialog.findViewById(R.id.editNome)).getError());
        assertTrue(dialog.isShowing());

        export(dialog, "Ana Souza");
        assertFalse(dialog.isShowing());
        File folder = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOCUMENTS), "LuscherTest");
        // result.path is only the file name: the lowercased name with spaces as underscores, then
        // "_-_" and a date part. Passing it as the message shows the actual name on failure.
        assertTrue(result.path, result.path.startsWith("ana_souza_-_") && result.path.endsWith(".pdf"));
        // head reads five bytes, and "%PDF-" is the header every PDF file begins with.
        assertEquals("%PDF-", head(Files.newInputStream(new File(folder, result.path).toPath())));
        assertEquals("Relatório salvo em:\n\n" + folder + "/" + result.path,
                ShadowToast.getTextOfLatestToast());

        // Once the file is saved on this SDK, save no longer opens the dialog: it starts
        // MainActivity and finishes the result.
        save(result);
        follow(result, MainActivity.class);
        assertTrue(result.isFinishing());
    }

    @Test
    public void fileNameKeepsLettersDigitsDotsAndDashes() {
        ResultadoActivity result = openResult("01234567", "76543210");
        // Traced: " Ana M. Souza-Lima " is trimmed and lowercased, spaces become "_", giving
        // "ana_m._souza-lima"; then "_-_"; in "12/12/26, 6:13 PM" each "/", ",", ":" and space
        // becomes "_", so ", " yields two underscores: "12_12_26__6_13_pm"; ".pdf" ends it.
        assertEquals("ana_m._souza-lima_-_12_12_26__6_13_pm.pdf",
                result.geraNomePDF(" Ana M. Souza-Lima ", "12/12/26, 6:13 PM"));
    }

    @Test
    public void onAndroid10ExportAsksForWritePermissionAndShowsARefusal() {
        runAsAndroid10();
        ResultadoActivity result = openResult("01234567", "76543210");
        Dialog dialog = save(result);
        export(dialog, "Ana");

        // Robolectric records the request without showing a system prompt, so the test returns the
        // denial itself with the same request code; the dialog stays open meanwhile.
        PermissionsRequest request = shadowOf(result).getLastRequestedPermission();
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertTrue(dialog.isShowing());
        result.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.perm_write), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onAndroid10ExportWritesAtTheStorageRootThenSaveOpensAndShareSendsIt() throws IOException {
        runAsAndroid10();
        // Granting beforehand lets export write at once, with no request.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        ResultadoActivity result = openResult("01234567", "76543210");
        export(save(result), "Ana");
        assertTrue(new File(Environment.getExternalStorageDirectory(), "LuscherTest/" + result.path).exists());

        save(result);
        Intent view = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The content resolver opens the URI through the app's file provider; reading "%PDF-"
        // shows it points to the file just written.
        assertEquals("%PDF-", head(app.getContentResolver().openInputStream(view.getData())));

        menu(result).performIdentifierAction(R.id.action_share, 0);
        // The started intent wraps the ACTION_SEND in EXTRA_INTENT, as a chooser does; both its
        // data and EXTRA_STREAM carry the same URI as the view intent.
        Intent send = shadowOf(result).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(view.getData(), send.getData());
        assertEquals(view.getData(), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}

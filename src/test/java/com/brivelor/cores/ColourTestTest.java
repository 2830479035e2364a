/*
 * Plays the colour test in TesteActivity as a user would. A dialog opens first, and its buttonNovo
 * starts round one; each of eight colour buttons is tapped once, after which a pause dialog shows.
 * Either buttonContinuar or the pause's own countdown starts round two, and the end of round two
 * starts the result with both rounds as extras. round reads each tapped button's background colour
 * and records that colour's index in SLOTS, building the sequence the app is expected to send.
 */
package com.brivelor.cores;

import static com.brivelor.cores.AppFlow.follow;
import static com.brivelor.cores.AppFlow.idle;
import static com.brivelor.cores.AppFlow.startApp;
import static com.brivelor.cores.AppFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ColourTestTest {
    /** The eight colours, each at the slot that stands for it in the sequences. */
    private static final List<Integer> SLOTS = List.of(0xff85817e, 0xff3b406b, 0xff478180,
            0xfffd4d2c, 0xfffde102, 0xffa52165, 0xffb75441, 0xff1a1a1a);
    /**
     * Screen positions 0 to 7 map to these ids; round indexes this array with its order values, so
     * a value outside 0 to 7 throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] BUTTONS = {R.id.button0, R.id.button1, R.id.button2, R.id.button3,
            R.id.button4, R.id.button5, R.id.button6, R.id.button7};

    private TesteActivity openTest() {
        MainActivity main = startApp();
        tap(main, 0);
        return follow(main, TesteActivity.class);
    }

    /** Taps every button once, in the given screen order; gives the slots of the colours tapped. */
    private String round(TesteActivity teste, int... order) {
        StringBuilder slots = new StringBuilder();
        for (int position : order) {
            Button button = teste.findViewById(BUTTONS[position]);
            // A button is clickable before its tap and not after, so each colour can be chosen
            // only once per round.
            assertTrue(button.isClickable());
            // indexOf gives -1 for a colour missing from SLOTS, which would put "-1" in the
            // sequence and fail the sorted check; the cast needs a plain ColorDrawable background.
            slots.append(SLOTS.indexOf(((ColorDrawable) button.getBackground()).getColor()));
            button.performClick();
            assertFalse(button.isClickable());
        }
        return slots.toString();
    }

    /**
     * Sorting the digit characters turns any order of the eight slots into "01234567", e.g.
     * "31405267" gives "01234567", so the check holds whatever colour each button shows.
     */
    private static String sorted(String sequence) {
        return sequence.chars().sorted().collect(StringBuilder::new, StringBuilder::appendCodePoint,
                StringBuilder::append).toString();
    }

    @Test
    public void bothRoundsOpenTheResultWithTheColoursTapped() {
        TesteActivity teste = openTest();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonNovo).performClick();
        String first = round(teste, 0, 1, 2, 3, 4, 5, 6, 7);
        // The pause dialog shows only after 500 ms on the main looper.
        idle(500);
        Dialog pause = ShadowDialog.getLatestDialog();
        assertTrue(pause.isShowing());
        pause.findViewById(R.id.buttonContinuar).performClick();
        String second = round(teste, 7, 6, 5, 4, 3, 2, 1, 0);
        // The result activity is started another 500 ms after the last tap of round two.
        idle(500);

        ResultadoActivity result = follow(teste, ResultadoActivity.class);
        assertEquals("01234567", sorted(first));
        assertEquals("01234567", sorted(second));
        assertEquals(first, result.getIntent().getStringExtra("com.brivelor.cores.PRIMEIRA"));
        assertEquals(second, result.getIntent().getStringExtra("com.brivelor.cores.SEGUNDA"));
    }

    @Test
    public void theEndOfTheCountdownBeginsRoundTwo() {
        TesteActivity teste = openTest();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonNovo).performClick();
        round(teste, 3, 1, 4, 0, 5, 2, 6, 7);
        idle(500);
        Dialog pause = ShadowDialog.getLatestDialog();
        // After 30 seconds untouched, the countdown label reads 29 and the dialog is still up.
        idle(30_000);
        assertEquals("29", ((TextView) pause.findViewById(R.id.textContagem)).getText().toString());
        assertTrue(pause.isShowing());

        // The next 30 seconds end the countdown, which closes the dialog and opens round two
        // without any tap on Continuar.
        idle(30_000);
        assertFalse(pause.isShowing());
        assertEquals("01234567", sorted(round(teste, 0, 1, 2, 3, 4, 5, 6, 7)));
    }

    @Test
    public void cancelInTheFirstDialogLeavesTheTest() {
        TesteActivity teste = openTest();
        // Cancel in the opening dialog finishes the test screen instead of starting a round.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonCancel).performClick();
        assertTrue(teste.isFinishing());
    }
}

/*
 * Checks how ResultadoActivity turns the two colour sequences into the sections of its report,
 * reading its package-visible fields directly. The expected texts come from the string array
 * tabela, which t reads as groups of 64 entries, each an 8 by 8 table by row and column. The tests
 * compare group 0 with exst, 5 with dobj, 1 to 3 with phys, psyc and inbr, 4 with rstr, 6 with
 * ambi and 7 with work. The first sequence stays "01234567" throughout and only the second varies.
 */
package com.brivelor.cores;

import static com.brivelor.cores.AppFlow.follow;
import static com.brivelor.cores.AppFlow.openResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResultadoTest {
    private static final String FIRST = "01234567";
    private final String[] table = RuntimeEnvironment.getApplication().getResources()
            .getStringArray(R.array.tabela);

    /**
     * Index is group * 64 + row * 8 + column; e.g. t(4, 3, 5) reads entry 256 + 24 + 5 = 285.
     * Group 7 needs at least 512 entries.
     */
    private String t(int group, int row, int column) {
        return table[group * 64 + row * 8 + column];
    }

    /** A restraint entry. */
    private String r(int row, int column) {
        return t(4, row, column);
    }

    @Test
    public void resultShowsEverySectionWithUpAndBackToTheMenu() {
        ResultadoActivity result = openResult(FIRST, "76543210");

        // Sections are checked by substring, so their order and the text around them are not
        // tested.
        String shown = ((TextView) result.findViewById(R.id.textViewRes)).getText().toString();
        for (String part : List.of("Situação atual", "Marrom (conforto físico) e Violeta (fantasia)",
                "Física", "Psicológica", "Inibição", "Azul (tranquilidade) e Cinza (neutralidade)",
                "Restrições:", "Amarelo (expectativa) e Vermelho (energia)",
                "Vermelho (energia) e Verde (firmeza)",
                "Objetivo desejado", "Preto (recusa) e Marrom (conforto físico)",
                "Problema atual", "Preto (recusa) e Cinza (neutralidade)",
                "Ambivalência", "Preto (recusa) Cinza (neutralidade)",
                "Nenhuma combinação de trabalho encontrada.",
                "Grau de ansiedade: 3", "Grau de compulsão: 5")) {
            assertTrue(part, shown.contains(part));
        }
        ActionBar bar = result.getActionBar();
        assertEquals("Resultado", bar.getTitle().toString());
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // Back here starts MainActivity as well as finishing, which follow then checks.
        result.onBackPressed();
        follow(result, MainActivity.class);
        assertTrue(result.isFinishing());
    }

    @Test
    public void firstPositionBranches() {
        String[][] cases = {
                // second sequence, existing situation, desired objective
                {"01234567", t(0, 1, 2), t(5, 0, 1)},
                {"01324567", t(0, 3, 2), t(5, 0, 1)},
                {"01476523", t(0, 4, 4), t(5, 0, 1)},
                {"01472356", t(0, 4, 7), t(5, 0, 1)},
                {"02134567", t(0, 2, 1), t(5, 0, 0)},
                {"02513467", t(0, 5, 1), t(5, 0, 2)}};
        // Each case's sequence is the assertion message, so a failure names the row that broke.
        for (String[] c : cases) {
            ResultadoActivity result = openResult(FIRST, c[0]);
            assertEquals(c[0], c[1], result.exst);
            assertEquals(c[0], c[2], result.dobj);
        }
    }

    @Test
    public void secondPositionBranches() {
        // second sequence, then the row and column of physical, psychological and inhibition
        Object[][] cases = {{"01234567", 6, 7}, {"01234657", 7, 7}, {"01235647", 4, 7}};
        for (Object[] c : cases) {
            ResultadoActivity result = openResult(FIRST, (String) c[0]);
            int row = (int) c[1], column = (int) c[2];
            assertEquals(t(1, row, column), result.phys);
            assertEquals(t(2, row, column), result.psyc);
            assertEquals(t(3, row, column), result.inbr);
        }
    }

    @Test
    public void restraintForEachPairOfFlags() {
        // The separators are part of rstr: some cases join with "<br><br>", some with "<br>", and
        // some start with "<br>", while "01324567" gives r(4, 5) alone.
        String[][] cases = {
                {"01235674", r(3, 5) + "<br><br>" + r(6, 7) + "<br>" + r(5, 6)},
                {"01234657", r(3, 4) + "<br><br>" + r(6, 5)},
                {"01234567", r(3, 4) + "<br>" + r(4, 5)},
                {"01234765", r(3, 4) + "<br>" + r(7, 6)},
                {"01234756", r(3, 4) + "<br>" + r(7, 7)},
                {"01325674", "<br>" + r(6, 7) + "<br>" + r(5, 6)},
                {"01345762", "<br>" + r(7, 6) + "<br>" + r(4, 5)},
                {"01324657", "<br>" + r(6, 5) + "<br>" + r(4, 4)},
                {"01324567", r(4, 5)},
                {"01345267", r(4, 5) + "<br>" + r(2, 2)},
                {"01432567", r(3, 2) + "<br>" + r(5, 6)},
                {"01324765", r(4, 4) + "<br>" + r(7, 6)},
                {"01324756", r(4, 7)}};
        for (String[] c : cases) {
            assertEquals(c[0], c[1], openResult(FIRST, c[0]).rstr);
        }
    }

    @Test
    public void ambivalenceIsFoundAtMostTwiceOrReportedAbsent() {
        // The first colour was last and the last first; the second colour's match is over the limit.
        assertEquals(t(6, 7, 7) + "\n" + t(6, 0, 0), openResult(FIRST, "76543210").ambi);
        // "06123457" finds a single ambivalence, so ambi holds one entry with no newline.
        assertEquals(t(6, 6, 6), openResult(FIRST, "06123457").ambi);
        // An identical second sequence finds none, which gives the fixed sentence.
        assertEquals("Nenhuma ambivalência encontrada.", openResult(FIRST, "01234567").ambi);
    }

    @Test
    public void workLooksForGreenRedAndYellowInTheFirstFiveColours() {
        // Three sequences give columns 0, 1 and 2 of group 7's first row.
        assertEquals(t(7, 0, 0), openResult(FIRST, "10234567").work);
        assertEquals(t(7, 0, 1), openResult(FIRST, "34201567").work);
        assertEquals(t(7, 0, 2), openResult(FIRST, "01423567").work);
        // "01567234" puts slots 2, 3 and 4 outside the first five positions, so no work
        // combination is found.
        assertEquals("Nenhuma combinação de trabalho encontrada.", openResult(FIRST, "01567234").work);
    }

    @Test
    public void anxietyAndCompulsionWeighTheirPositions() {
        // Each expectation is written as the sum of two position weights, as the variable names
        // say: sixth and seventh places, then sixth and eighth; "12345067" gives zero for both.
        ResultadoActivity none = openResult(FIRST, "12345067");
        assertEquals(0, none.anxi);
        assertEquals(0, none.comp);
        ResultadoActivity sixthAndSeventh = openResult(FIRST, "70512346");
        assertEquals(1 + 2, sixthAndSeventh.anxi);
        assertEquals(3 + 2, sixthAndSeventh.comp);
        ResultadoActivity sixthAndEighth = openResult(FIRST, "50612374");
        assertEquals(1 + 3, sixthAndEighth.anxi);
        assertEquals(2 + 1, sixthAndEighth.comp);
    }
}

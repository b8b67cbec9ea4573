import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The text layer the screens rest on. */
public class TextTest {

    /**
     * One new game for the whole class: the tests share its state, and the news tests add records.
     */
    @BeforeClass
    public static void setUp() throws Exception {
        Game.newGame();
    }

    @Test
    public void wrappingKeepsEveryLineInsideTheWidth() {
        String text = "aaaa bbbb cccc dddd eeee ffff gggg hhhh iiii jjjj kkkk llll";
        // Lines are held to 66, which is 80 less 14; a line without a space may run past it.
        String wrapped = GameUtil.wrapText(text, 14, 80, false);
        String[] lines = wrapped.split("\n");
        assertTrue(lines.length > 1);
        assertEquals(lines.length, GameUtil.countLines(wrapped));
        for (int i = 0; i < lines.length; i++) {
            assertTrue(lines[i], GameUtil.textWidth(lines[i], 0) <= 66 || lines[i].indexOf(' ') < 0);
        }
        // Breaks only replace spaces, so no text is lost or added.
        assertEquals(text, wrapped.replace('\n', ' '));
    }

    @Test
    public void theLineBreakCodeStartsANewLine() {
        // "{^" forces a break wherever it stands.
        assertEquals("ab\ncd", GameUtil.wrapText("ab{^cd", 14, 226, false));
    }

    @Test
    public void markupTakesNoWidth() {
        // "{Y", "{ " and the backticks add no width.
        assertEquals(GameUtil.textWidth("name and club", 0), GameUtil.textWidth("{Yname{  and `club`", 0));
    }

    @Test
    public void aTemplateKeyIsReplacedAtItsFirstPlace() {
        // Only the first occurrence of the key is replaced.
        String s = GameUtil.replaceKey("PLAYER_NAME to PLAYER_NAME", "PLAYER_NAME", "P7");
        assertEquals("P7 to PLAYER_NAME", s);
        assertEquals("x [1] y", GameUtil.replaceTag("x KEY y", "KEY", "1", "[", "]"));
    }

    @Test
    public void theTextsCarryTheirKeys() {
        assertTrue(GameUtil.getText(690).indexOf("PLAYER_NAME") >= 0);
        assertTrue(GameUtil.getText(GameState.recruitTextIds[0]).indexOf('#') >= 0);
        assertEquals("T265", GameUtil.getText(265));
    }

    @Test
    public void aNewsTextShowsOnlyTheValuesItsPosterPasses() {
        // The -1 arguments are values not passed; only P7 and the 5,000 with its thousands comma
        // appear in the text.
        GameState.postNews(61, 585, -1, -1, -1, 7, -1, -1, -1, 5000, -1, -1);
        byte[] news = GameState.recordAt(GameState.recordCount - 1);
        assertEquals("T585 P7 5,000", PlayerData.formatEventText(61, news, "", false));
        GameState.postNews(56, 580, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1);
        news = GameState.recordAt(GameState.recordCount - 1);
        assertEquals("T580", PlayerData.formatEventText(56, news, "", false));
    }
}

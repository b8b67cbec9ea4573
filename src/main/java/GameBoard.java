public final class GameBoard extends GameState {

    /**
     * Draws the selected team's status page and handles its key input.
     */
    static void drawStatusScreen() {
        MatchScreenController.showMessage(GameUtil.getText(265));
        GameUtil.drawText(GameUtil.graphics, GameUtil.getTeamName(GameState.currentTeamIndex), 120, 44, 0, 2, 2);
        GameUtil.drawText(GameUtil.graphics, GameUtil.getText(469), 15, 68, 0, 1, 0);
        // A code of 65535 or more stands for no team: the name falls back to a fixed text here,
        // and the level below is forced to 0.
        int teamId = GameUtil.getTeamCode(GameState.currentTeamIndex);
        GameUtil.drawText(GameUtil.graphics, teamId >= 65535 ? GameUtil.getText(643) : GameUtil.getTeamNameById(teamId), 180, 68, 0, 2, 2);
        int dateValue = GameUtil.getDateValue(GameState.currentTeamIndex);
        GameUtil.drawText(GameUtil.graphics, GameUtil.getText(287), 15, 81, 0, 1, 0);
        GameUtil.drawText(GameUtil.graphics, formatPackedDate(dateValue, 1960), 180, 81, 0, 2, 2);
        int countValue = GameUtil.getCount(GameState.currentTeamIndex);
        GameUtil.drawText(GameUtil.graphics, GameUtil.getText(371), 15, 94, 0, 1, 0);
        GameUtil.drawText(GameUtil.graphics, countValue + "", 180, 94, 0, 2, 2);
        int flagBits = GameUtil.getFlagBits(GameState.currentTeamIndex);
        GameUtil.drawText(GameUtil.graphics, GameUtil.getText(365), 15, 107, 0, 1, 0);
        GameUtil.drawText(GameUtil.graphics, buildFlagDescription(flagBits), 180, 107, 0, 2, 2);
       // The raw level is scaled by 12 before lookup, so a raw level of 3 selects label 36.
       int levelValue = (teamId >= 65535) ? 0 : (GameUtil.getRawLevel(GameState.currentTeamIndex) * 12);
        GameUtil.drawText(GameUtil.graphics, GameUtil.getText(470), 15, 120, 0, 1, 0);
        GameUtil.drawText(GameUtil.graphics, GameUtil.getLabel(levelValue), 180, 120, 0, 2, 2);
        int dayCode = GameUtil.getDayCode(GameState.currentTeamIndex);
        GameUtil.drawText(GameUtil.graphics, GameUtil.getText(471), 15, 133, 0, 1, 0);
        GameUtil.drawText(GameUtil.graphics, dayCode == -1 ? "--/--/----" : ("" + GameUtil.composeCode("1", "7", dayCode + "")), 180, 133, 0, 2, 2);
        int statusCode = GameUtil.getStatusCode(GameState.currentTeamIndex);
        GameUtil.drawText(GameUtil.graphics, GameUtil.getText(380), 15, 146, 0, 1, 0);
        GameUtil.drawText(GameUtil.graphics, GameUtil.getLabel(statusCode), 180, 146, 0, 2, 2);
        String s = "";
        boolean active = true;
        int j;
        // Flag bit 1 wins over the slot match; only when it is clear can a team equal to the low
        // 16 bits of currentSlot mark the page inactive.
        if (((j = GameUtil.getStatusFlags(GameState.currentTeamIndex)) & 1) != 0) {
            s += GameUtil.getText(375);
        } else if (teamId == (GameUtil.currentSlot & 65535)) {
            active = false;
            s = GameUtil.getText(378);
        }
        // Reference comparison against the literal; it holds here because s is still the initial
        // literal when neither branch above ran.
        if (s == "") {
            s = GameUtil.getText(351);
        }
        // A status flags value of exactly 2 overrides every text chosen above, but does not change
        // whether the page is active.
        if (GameUtil.getStatusFlags(GameState.currentTeamIndex) == 2) {
            s = GameUtil.getText(377);
        }
        GameUtil.drawText(GameUtil.graphics, GameUtil.getText(457), 15, 159, 0, 1, 0);
        GameUtil.drawText(GameUtil.graphics, s, 180, 159, 0, 2, 2);
        // Drawn on two of every three frames, so the icon blinks while the page is inactive.
        if (!active && GameUtil.frameCounter % 3 != 0) {
           GameUtil.drawIcon(GameUtil.getText(472), 120, 218, 11, 0, 2, 1, -1);
        }
        // The highlight alternates in a nine-frame cycle: style 2 for frames 5 to 8, style 1
        // otherwise.
        GameUtil.drawText(GameUtil.graphics, GameUtil.getText(153), 120, 190, 0, 2, GameUtil.frameCounter % 9 >= 5 ? 2 : 1);
        if (GameState.currentState == 129) {
            // In state 129 confirming only raises the mode prompt; the prompt itself is drawn by
            // the other branch.
            if (GameUtil.isKeyPressed(8448) && active) {
                GameState.showModePrompt = true;
                return;
            }
            if (GameUtil.isKeyPressed(4096)) {
                GameState.menuCursor = 0;
                GameState.listScroll = 0;
                GameState.listCursor = 0;
                MatchScreenController.enterScreen(GameState.nextScreen);
                return;
            }
        } else {
            // Open prompts are checked before normal input so one confirm key press closes a
            // prompt instead of also acting on the page.
            if (GameState.showModePrompt) {
                String s1;
                GameState.showPrompt(s1 = GameUtil.getText(473), -1, 1, true);
                if (GameUtil.isKeyPressed(8448)) {
                    GameState.showModePrompt = false;
                }
                return;
            }
            // This prompt has no return, so the confirm and back checks below still run in the
            // same frame.
            if (GameState.showReturnPrompt) {
                String s1;
                GameState.showPrompt(s1 = GameUtil.getText(474), -1, 1, true);
                if (GameUtil.isKeyPressed(8448)) {
                    if (GameState.returnPromptOption == 0) {
                        MatchScreenController.enterScreen(GameState.nextScreen);
                    } else {
                        GameState.showReturnPrompt = false;
                    }
                }
            } else if (GameState.showLevelLimitPrompt) {
                String s1;
                GameState.showPrompt(s1 = GameUtil.getText(589), -1, 1, true);
                if (GameUtil.isKeyPressed(8448)) {
                    GameState.showLevelLimitPrompt = false;
                }
                return;
            }
            if (GameUtil.isKeyPressed(8448) && active) {
                int k1;
                // A level of 30 or more blocks selection before the mode or player checks are
                // made.
                if ((k1 = GameUtil.getLevel(GameUtil.currentSlot)) >= 30) {
                    GameState.showLevelLimitPrompt = true;
                    return;
                }
                // Only modes 0, 1 and 6 may go on to player selection.
                if (GameUtil.mode != 0 && GameUtil.mode != 1 && GameUtil.mode != 6) {
                    GameState.showModePrompt = true;
                    return;
                }
                if (PlayerData.canSelectPlayer((int) GameUtil.currentSlot, GameState.currentTeamIndex)) {
                    MatchScreenController.enterScreen(1048585);
                    return;
                }
                MatchScreenController.enterScreen(1048583);
                return;
            }
            if (GameUtil.isKeyPressed(4096)) {
                // List position is kept when returning to screen 1048586 and reset for any other
                // target.
                if (GameState.nextScreen != 1048586) {
                    GameState.listScroll = 0;
                    GameState.listCursor = 0;
                }
                MatchScreenController.enterScreen(GameState.nextScreen);
                // Returning to screen 133 arms the return prompt for the next frame.
                if (GameState.nextScreen == 133) {
                    GameState.showReturnPrompt = true;
                }
            }
        }
    }
}

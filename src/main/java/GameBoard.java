/*
 * Static screen and turn routines for a club management game. Each draw method runs once per
 * frame: it paints its screen, reads keys and changes shared static fields in GameState, GameUtil,
 * GameCore, World, Engine and MainCanvas. Because of that, a prompt or cursor opened on one frame
 * is answered on a later frame. The inbox (drawScreen, recalcListRange, matchesFilter) shows
 * byte-array records whose fields gameStep's record sweep also reads and rewrites. gameStep runs
 * one numbered stage per call, advanceTimer moves the calendar, and resolveMove and prepareTurn
 * apply a finished match to tables, rewards and cup draws. saveLoadRecords keeps a small profile
 * in a RecordStore.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public final class GameBoard extends GameState {
    // The inbox's answer cursor (the profile's option is GameState.optionIndex) and the calendar's
    // booked day (the hub's previous option is GameState.previousSelection).
    static int optionIndex;
    /**
     * Only updateGridCursor reads this field. While it is -1, leaving the calendar with key 4096
     * skips clearing a booking. Any other value makes it clear the booking and reset that day's
     * slot.
     */
    static int previousSelection = -1;

    /**
     * Draws the selected team's status page and handles its key input.
     */
    static void drawStatusScreen() {
        // The page is a column of label/value rows 13 pixels apart, labels at x 15 and values at x
        // 180, from y 68 down to y 159. Every value is read again from GameUtil for
        // GameState.selectedPlayer on each frame, so editing the player shows at once.
        MatchScreenController.showMessage(GameUtil.getText(265));
        GameUtil.drawText(GameUtil.graphics, GameUtil.playerName(GameState.selectedPlayer), 120, 44, 0, 2, 2);
        GameUtil.drawText(GameUtil.graphics, GameUtil.getText(469), 15, 68, 0, 1, 0);
        // A player without a club (65535) shows text 643 in its place, and no wage below.
        int club = GameUtil.getTeamCode(GameState.selectedPlayer);
        GameUtil.drawText(GameUtil.graphics, club >= 65535 ? GameUtil.getText(643) : GameUtil.clubName(club), 180, 68, 0, 2, 2);
        int dateValue = GameUtil.getDateValue(GameState.selectedPlayer);
        GameUtil.drawText(GameUtil.graphics, GameUtil.getText(287), 15, 81, 0, 1, 0);
        // formatPackedDate decodes the packed value and moves its year 22 years later when it is
        // 40 or more years before GameCore.currentYear. For example, a packed year of 1965 with a
        // current year of 2010 shows 1987.
        GameUtil.drawText(GameUtil.graphics, formatPackedDate(dateValue, 1960), 180, 81, 0, 2, 2);
        int age = GameUtil.getPlayerAge(GameState.selectedPlayer);
        GameUtil.drawText(GameUtil.graphics, GameUtil.getText(371), 15, 94, 0, 1, 0);
        GameUtil.drawText(GameUtil.graphics, age + "", 180, 94, 0, 2, 2);
        int positions = GameUtil.getPositions(GameState.selectedPlayer);
        GameUtil.drawText(GameUtil.graphics, GameUtil.getText(365), 15, 107, 0, 1, 0);
        // The position bits from getPositions become one short text. buildFlagDescription groups
        // the side bits so that positions sharing the same sides print together.
        GameUtil.drawText(GameUtil.graphics, buildFlagDescription(positions), 180, 107, 0, 2, 2);
       // The yearly wage: twelve monthly wages.
       int yearlyWage = (club >= 65535) ? 0 : (GameUtil.getPlayerWage(GameState.selectedPlayer) * 12);
        // The wage row shows the yearly figure computed above. A club value of 65535 or more shows
        // formatMoney(0) instead of a wage.
        GameUtil.drawText(GameUtil.graphics, GameUtil.getText(470), 15, 120, 0, 1, 0);
        GameUtil.drawText(GameUtil.graphics, GameUtil.formatMoney(yearlyWage), 180, 120, 0, 2, 2);
        int contractEnd = GameUtil.getContractEnd(GameState.selectedPlayer);
        GameUtil.drawText(GameUtil.graphics, GameUtil.getText(471), 15, 133, 0, 1, 0);
        // A contract end of -1 prints dashes. Any other value is a year, passed to formatDate
        // after "1" and "7" in the order formatPackedDate uses for day and month. So 2012 prints
        // as day 1, month 7 of 2012.
        GameUtil.drawText(GameUtil.graphics, contractEnd == -1 ? "--/--/----" : GameUtil.formatDate("1", "7", contractEnd + ""), 180, 133, 0, 2, 2);
        int value = GameUtil.getPlayerValue(GameState.selectedPlayer);
        GameUtil.drawText(GameUtil.graphics, GameUtil.getText(380), 15, 146, 0, 1, 0);
        GameUtil.drawText(GameUtil.graphics, GameUtil.formatMoney(value), 180, 146, 0, 2, 2);
        // s collects the status text and active decides whether the page still accepts an offer.
        // Both are settled before any key is read below.
        String s = "";
        boolean active = true;
        // The transfer list (status bit 0) wins over the club: only a player of the user's own
        // club who is not listed makes the page inactive.
        if ((GameUtil.getStatusFlags(GameState.selectedPlayer) & 1) != 0) {
            s += GameUtil.getText(375);
        } else if (club == (GameUtil.currentSlot & 65535)) {
            active = false;
            s = GameUtil.getText(378);
        }
        // A player who is neither listed nor owned by the user's club falls back to text 351.
        if (s.length() == 0) {
            s = GameUtil.getText(351);
        }
        // A status value of exactly 2 replaces whichever text was chosen above. active keeps its
        // value, so such a page can still be inactive for the user's own player.
        if (GameUtil.getStatusFlags(GameState.selectedPlayer) == 2) {
            s = GameUtil.getText(377);
        }
        GameUtil.drawText(GameUtil.graphics, GameUtil.getText(457), 15, 159, 0, 1, 0);
        GameUtil.drawText(GameUtil.graphics, s, 180, 159, 0, 2, 2);
        // frameCounter % 3 != 0 draws the text 472 notice on two frames out of every three, which
        // makes it blink while the page is inactive.
        if (!active && GameUtil.frameCounter % 3 != 0) {
           GameUtil.drawWrappedText(GameUtil.getText(472), 120, 218, 11, 0, 2, 1, -1);
        }
        // The hint at y 190 uses colour 2 on frames where frameCounter % 9 is 5 to 8, four frames
        // out of nine.
        GameUtil.drawText(GameUtil.graphics, GameUtil.getText(153), 120, 190, 0, 2, GameUtil.frameCounter % 9 >= 5 ? 2 : 1);
        // State 129 handles only two keys and draws no prompt. Key 8448 on an active page sets
        // showModePrompt and returns. Key 4096 clears the menu and list cursors before entering
        // nextScreen. The prompt flag is drawn only by the other branch.
        if (GameState.currentState == 129) {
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
            // The mode and squad-full prompts return on every frame they are open, so nothing
            // below runs. The return prompt returns only after key 8448, so while it waits, key
            // 4096 further down is still read.
            if (GameState.showModePrompt) {
                // Text 473 is shown with one button. Key 8448 only closes it; the offer attempt it
                // interrupted is not retried.
                GameState.showPrompt(GameUtil.getText(473), -1, 1, true);
                if (GameUtil.isKeyPressed(8448)) {
                    GameState.showModePrompt = false;
                }
                return;
            }
            // The confirm key answers this prompt only, so it cannot also start a transfer.
            if (GameState.showReturnPrompt) {
                GameState.showPrompt(GameUtil.getText(474), -1, 2, true);
                if (GameUtil.isKeyPressed(8448)) {
                    GameState.showReturnPrompt = false;
                    // returnPromptOption 0 leaves for nextScreen. Any other answer just closes the
                    // prompt and keeps the status page.
                    if (GameState.returnPromptOption == 0) {
                        MatchScreenController.enterScreen(GameState.nextScreen);
                    }
                    return;
                }
            } else if (GameState.showSquadFullPrompt) {
                // This prompt is raised by an offer attempt while the squad has 30 or more
                // members. Closing it leaves the page as it was.
                GameState.showPrompt(GameUtil.getText(589), -1, 1, true);
                if (GameUtil.isKeyPressed(8448)) {
                    GameState.showSquadFullPrompt = false;
                }
                return;
            }
            if (GameUtil.isKeyPressed(8448) && active) {
                // A squad of 30 or more blocks the offer before the month or player checks are
                // made.
                if (GameUtil.getMemberCount(GameUtil.currentSlot) >= 30) {
                    GameState.showSquadFullPrompt = true;
                    return;
                }
                // Offers are made only in months 0, 1 and 6.
                if (GameUtil.mode != 0 && GameUtil.mode != 1 && GameUtil.mode != 6) {
                    GameState.showModePrompt = true;
                    return;
                }
                // canSelectPlayer chooses between two screens: 1048585 when it returns true,
                // 1048583 otherwise. Either is entered on the same frame and the method returns.
                if (PlayerData.canSelectPlayer(GameUtil.currentSlot, GameState.selectedPlayer)) {
                    MatchScreenController.enterScreen(1048585);
                    return;
                }
                MatchScreenController.enterScreen(1048583);
                return;
            }
            if (GameUtil.isKeyPressed(4096)) {
                // The list cursor and scroll are kept only when going back to screen 1048586, so
                // that list reopens where it was.
                if (GameState.nextScreen != 1048586) {
                    GameState.listScroll = 0;
                    GameState.listCursor = 0;
                }
                // Returning to screen 133 asks first; the prompt leaves on its yes.
                if (GameState.nextScreen == 133) {
                    GameState.showReturnPrompt = true;
                } else {
                    MatchScreenController.enterScreen(GameState.nextScreen);
                }
            }
        }
    }


	/**
	 * Draws the inbox. A recruit-option chooser or a signing confirmation, when open, takes over
	 * the whole frame. Otherwise the method draws up to six record rows, then the detail text of
	 * the selected record built in data[], then an answer row whose choices write the record's
	 * answer byte (offset 20) and switch screens. showEmpty chooses between showing the empty-list
	 * text and leaving for screen 134.
	 */
	public static void drawScreen(boolean showEmpty)
	{
		String tmp;
		byte type=0;
		byte[] msg=null;
		// Both are reset at the start of every frame. confirmPending is set to true again below
		// only by types 2 and 3, so a value left from another record never survives.
		GameUtil.scrollOffset=0;
		confirmPending=false;
		drawBackground(true,100,true);
		MatchScreenController.drawCaption(GameUtil.getString(936));
		// The chooser is opened by key 256 on a type 15 record that has no stored option. It lists
		// three texts from recruitOptionIds at recruitType * 3 + i, so recruitType 2 uses entries
		// 6, 7 and 8.
		if (choosingRecruitOption)
		{
			int tmpY = 52;

			// drawWrappedText returns the number of lines it drew. tmpY2 adds these up, so each
			// option starts 11 pixels per line below the intro, and tmpY adds 4 more pixels per
			// option.
			int tmpY2 = GameUtil.drawWrappedText(recruitText, 14 , tmpY, 8, 0, 1, 2, -1);
			tmpY += 4;

			for(int i=0;i<3;i++)
			{
					{
						GameUtil.graphics.setColor(0xFF0000);
						GameUtil.graphics.drawRect(15,tmpY+(tmpY2*11),10,10);
						tmpY2+=GameUtil.drawWrappedText((i+1)+". "+GameUtil.getString(recruitOptionIds[i+recruitType*3]),30,tmpY+(tmpY2*11),8,0,1,0,-1);
						tmpY += 4;
					}
			}

			MatchScreenController.drawCaption(GameUtil.getString(511));
			// Key masks 1 and 16 move recruitOption among the three choices.
			recruitOption = GameUtil.updateSelection(1,16,recruitOption,3,true);

			// Either key closes the chooser. recruitOption is written into currentRecord[4] only
			// on key 256, and a value from 0 to 2 there stops the type 15 record from asking
			// again.
			if (GameUtil.isKeyPressed(256) || GameUtil.isKeyPressed(4096))
			{
				choosingRecruitOption = false;
				// only the confirm key stores the chosen option
				if (GameUtil.isKeyPressed(256))
					currentRecord[4] = (byte)recruitOption;
			}

			return;
		}
		// This confirmation is opened by the middle answer on a type 4 record the user may adjust
		// (canAdjustBid). A two-button dialog names the player. On key 8448, answer 0 sets record
		// byte 20 to 1 and sends command 5, and any answer closes the dialog.
		if (confirmingSigning){
			leftSoftKey=GameUtil.getString(152);
			rightSoftKey=GameUtil.getString(154);
			tmp=GameUtil.replaceKey(GameUtil.getString(690),"PLAYER_NAME",GameUtil.playerName(selectedPlayer));
			showMessageBox(tmp,3,2,true);

			if (GameUtil.isKeyPressed(8448))
			{
				if(dialogResult==0)
				{
					currentRecord = getRecord(recordIds[selectedIndex]);
					currentRecord[20]=1;

					if(selectedIndex<0) selectedIndex=0;
					if(firstVisible<0) firstVisible=0;
					// Command 5 goes out after the record is marked. pendingAction and
					// confirmPending are then cleared, so no answer row follows for this record on
					// this frame.
					sendCommand(5,0,-1,-1,-1);
					pendingAction=-1;
					confirmPending=false;
				}

				confirmingSigning = false;
			}

			return;
		}
		int x=0,y=0;
		// The record list is drawn only while GameUtil.showList is set or listMode is 1. Otherwise
		// msg stays null and the method returns before any detail text.
		if(GameUtil.showList||GameUtil.listMode==1)
		{

			// With an empty list, a call with showEmpty false leaves for screen 134. Only a call with
			// showEmpty true shows the empty-list text.
			if (listSize == 0)
			{
				if(!showEmpty)
				{
					MatchScreenController.changeScreen(134);
					return;
				}
				GameUtil.drawWrappedText(GameUtil.getString(513),120,52,8,0,2,0,-1);
				return;
			} else {
					// Six rows fit, so the scroll bar appears only when there are more than six
					// records.
					if(listSize>6)
					{
						drawScrollBar(120,97,46,0);
					}

				// The counter is one-based: selectedIndex 0 of 9 records prints 1/9 after text
				// 514.
				GameUtil.drawText(GameUtil.graphics,GameUtil.getString(514)+" "+(selectedIndex+1)+"/"+listSize,14,45,0,1,0);

				x=0;
				// Rows run from firstVisible up to firstVisible + 6 or listSize, whichever is
				// smaller, and stop early at a recordIds entry of -1. x counts screen rows from 0,
				// so each row sits at y 63 + x * 13.
				for(int i = firstVisible; i < (firstVisible + 6 >= listSize ? listSize : firstVisible + 6) && recordIds[i]!=-1; i++, x++){

					msg = getRecord(recordIds[i]);
					// Byte 18 holds the month (period). Byte 19 packs the day in its low four bits
					// and the read mark in its high four bits; for example, 0x13 is day 3, read.
					byte month=msg[18];
					byte day = (byte)(msg[19] & 0x0F);
					boolean read = (msg[19] & 0xF0) != 0;
					// selecting an unread entry marks it as read
					if(!read && selectedIndex==i)
					{
						// Setting 0x10 marks the record read on the first frame it is selected.
						// unreadCount drops by one and needsRepaint makes the list redraw. The
						// test above requires the high nibble to be zero, so this runs once per
						// record.
						msg[19]|=0x10;
						unreadCount--;
						needsRepaint=true;
					}
					// A record dated today, with month equal to currentPeriod and day equal to
					// currentDay, shows text 515 instead of a date.
					boolean today = (month == GameUtil.currentPeriod && day == GameUtil.currentDay);
					if (today) {
						dateTexts[x] = GameUtil.getString(515);
					} else {
						// The date is the period's name followed by dayValues[day] passed through
						// formatDay. day is 0 to 15, taken from the low nibble.
						dateTexts[x] = GameUtil.getString(GameUtil.periodNameIds[month]) + " " + MatchScreenController.formatDay(GameUtil.dayValues[day]);
					}

					// The row label depends only on the record type in byte 0. Several types share
					// one text: 12 and 109; 16 and 55; 50 to 52 and 110; 27 to 29; 54 and 108; and
					// 65 with 113 and 115 to 117. Any other type, including 1 to 7, falls to text
					// 82.
					switch(type=msg[0]){
						case 8:
							typeTexts[x] = GameUtil.getString(53);
							break;
						case 12:
							typeTexts[x] = GameUtil.getString(223);
							break;
						case 15:
							typeTexts[x]=GameUtil.getString(522);
							break;

						case 16:
							typeTexts[x]=GameUtil.getString(517);
							break;
						case 18:
							typeTexts[x]=GameUtil.getString(702);
							break;
							case 19:
							typeTexts[x]=GameUtil.getString(703);
							break;
						case 21:
							typeTexts[x]=GameUtil.getString(722);
							break;
						case 25:
							typeTexts[x]=GameUtil.getString(778);
							break;

						case 26:
							typeTexts[x]=GameUtil.getString(785);
							break;
						case 50:
						case 51:
						case 52:
						case 110:
							typeTexts[x]=GameUtil.getString(104);
							break;
						case 27:
						case 28:
						case 29:
							typeTexts[x]=GameUtil.getString(331);
							break;
						case 54:
						case 108:
							typeTexts[x]=GameUtil.getString(516);
							break;
						case 55:
							typeTexts[x]=GameUtil.getString(517);
							break;
						case 65:
						case 113:
						case 115:
						case 116:
						case 117:
							typeTexts[x]=GameUtil.getString(41);
							break;
						case 109:
							typeTexts[x]=GameUtil.getString(223);
							break;

						default:

							typeTexts[x]=GameUtil.getString(82);
					}
					// The selected row gets a filled bar 210 pixels wide and 14 high, starting 2
					// pixels above the row's text.
					if(i==selectedIndex)
					{
						GameUtil.graphics.setColor(0x060994);
						GameUtil.graphics.fillRect(10,63+x*13-2,210,14);
					}
					// A read type 4 record that is still unanswered (byte 20 is -1) gets icon
					// frame 2. Other rows get frame 42 when read and 44 when unread.
					if (read && msg[20]==-1 && type == 4)
						GameUtil.icons.drawFrame(GameUtil.graphics,2,14,63+x*13,0);
					else
						GameUtil.icons.drawFrame(GameUtil.graphics, read ? 42 : 44, 14, 63+x*13, 0);


					// Colour 2 marks the selected row. The label starts at x 30 and the date is
					// drawn from x 216 with anchor 4.
					GameUtil.drawText(GameUtil.graphics,typeTexts[x],30,63+x*13,0,1,i==selectedIndex?2:0);
					GameUtil.drawText(GameUtil.graphics,dateTexts[x],216,63+x*13,0,4,i==selectedIndex?2:0);
				}


			}
		}

			// data holds up to five detail lines. Types 1 to 6 print every non-null line, type 15
			// prints the first two, and the other text types print only data[0]. Index 3 carries
			// the bid text and index 4 a status tag.
			String data[]=new String[5];
			// 1 while the third answer is offered
			int thirdAnswer=1;

			if (GameUtil.showList||GameUtil.listMode==1)
			{
				// A separator line at y 162 divides the list from the detail area.
				GameUtil.graphics.setColor(40,86,255);
				MatchScreenController.drawLine(14,162,228,162,3,2,0);
			if (listSize > 0)
			{

				// The selected record becomes both msg and currentRecord, which the answer code
				// below and updateResultScreen read. canAdjustBid is true only for a type 4 record
				// whose field at offset 23 is the user's club. readShort is masked with 0xffff so
				// a stored 65535 compares as an unsigned club code.
				currentRecord = msg = getRecord(recordIds[selectedIndex]);
				canAdjustBid = msg[0] == 4 && (GameUtil.readShort(msg,23) & 0xffff) == GameUtil.myClub;
				int  clubA=-1,clubB=-1;
				short player=-1;


				// Types 1 to 6 share one layout: a club code at offset 1, a second club code at
				// offset 23 and a player at offset 3. A second club of 0xffff or more means the
				// player has no club, and the first line becomes text 526.
				if ((type = msg[0]) > 0 && type <= 6)
				{
					clubA=GameUtil.readShort(msg,1)&0xffff;
					clubB=GameUtil.readShort(msg,23)&0xffff;
					player = GameUtil.readShort(msg,3);


					if (clubB >= 0xffff)
					{
						data[0] = GameUtil.getString(526);
						data[0] = GameUtil.replaceKey(data[0],"PLAYER_NAME",GameUtil.playerName(player));
						data[0] = GameUtil.replaceKey(data[0],"TEAM_B", GameUtil.teamName(clubA) );

					}

					// Types 3 and 6 add a yearly wage line: the int at offset 11 times 12. A
					// stored 2,500 prints 30,000 after text 470.
					if(type==3 || type == 6)
						data[2]=GameUtil.getString(470)+" "+GameUtil.formatMoney((GameUtil.readInt(msg, 11))*12);
				}

				switch(type)
				{
					case 0:
						data[0]=GameUtil.getString(463);
						break;

					// For type 2 the answer mode comes from byte 9. Mode 1, or 99 once the offer
					// was declined, prints text 527 with the price at offset 5 and leaves
					// confirmPending false. A byte 20 other than -1 adds a status tag: 2 gives
					// text 533, 3 gives text 547, and anything else gives text 53.
					case 2:
						pendingAction = msg[9];

						if (pendingAction == 1 || pendingAction == 99)
						{
							data[3] = GameUtil.getString(527);
							data[3] = GameUtil.replaceKey(data[3],"BIDDING_PRICE",GameUtil.formatMoney(GameUtil.readInt(msg, 5)));
							data[3] = GameUtil.replaceKey(data[3],"TEAM_B",GameUtil.teamName(clubB));
							data[3] = GameUtil.replaceKey(data[3],"PLAYER_NAME",GameUtil.playerName(player));
							if(msg[20] != -1)
							{
								String t = "";
								if(msg[20] == 2)
									t = GameUtil.getString(533);
								else if(msg[20] == 3)
									t = GameUtil.getString(547);
								else
									t = GameUtil.getString(53);
								data[4]="{Y"+t+"{ ";
							}
							break;
						}

						// Any other mode prints text 528 and sets confirmPending while byte 20 is
						// still -1, which brings up the two-answer row below. An answered record
						// shows text 551 for answer 0 and text 533 for any other answer.
						data[3] = GameUtil.replaceKey(GameUtil.getString(528),"PLAYER_NAME",GameUtil.playerName(player));
						data[3] = GameUtil.replaceKey(data[3],"BIDDING_PRICE",GameUtil.formatMoney(GameUtil.readInt(msg, 5)));

						data[3] = GameUtil.replaceKey(data[3],"TEAM_B",GameUtil.teamName(clubB));
						data[3] = GameUtil.replaceKey(data[3],"PLAYER_NAME",GameUtil.playerName(player));
						if(msg[20] != -1)
								if (msg[20] == 0) {
									data[4]="{Y"+ GameUtil.getString(551) +"{ ";
								} else {
									data[4]="{Y"+ GameUtil.getString(533) +"{ ";
								}
						confirmPending = msg[20] == -1;
						break;

					case 3:
						// Type 3 waits for the two-answer row only while byte 15 is not 1 and byte
						// 20 is -1. Byte 15 of 1 picks text 534; other values pick 535. Byte 15 of
						// 2 sets pendingAction 3 without the confirm row, which routes the
						// record's first answer to screen 1048589.
						confirmPending = msg[15] != 1 && msg[20] == -1;
						data[3] = msg[15] == 1 ? GameUtil.getString(534) : GameUtil.getString(535);
						data[3] = GameUtil.replaceKey(data[3],"BIDDING_PRICE",GameUtil.formatMoney(GameUtil.readInt(msg, 5)));
						data[3] = GameUtil.replaceKey(data[3],"TEAM_B",GameUtil.teamName(clubB));
						data[3] = GameUtil.replaceKey(data[3],"PLAYER_NAME",GameUtil.playerName(player));
						if(msg[20] != -1)
							if (msg[20] == 0)
								data[4]="{Y"+GameUtil.getString(551)+"{ ";
							else
								data[4]="{Y"+GameUtil.getString(552)+"{ ";

						if(msg[15] == 2)
						{
							pendingAction = 3;confirmPending = false;
						}
						break;
					case 4:
						// Only a type 4 record with a real second club gets text 529 here. One
						// without a club already got text 526 above, so exactly one of the two
						// fills data[0].
						if (clubB < 0xffff)
						{
							data[0] = GameUtil.getString(529);
							data[0] = GameUtil.replaceKey(data[0],"BIDDING_PRICE",GameUtil.formatMoney(GameUtil.readInt(msg, 5)));
							data[0] = GameUtil.replaceKey(data[0],"TEAM_B",GameUtil.teamName(clubA));
							data[0] = GameUtil.replaceKey(data[0],"PLAYER_NAME",GameUtil.playerName(player));
						}

						// Byte 16 of 0 keeps the record open, with pendingAction 4 when the second
						// club is the user's. Any other byte 16 closes it for the user's club: the
						// first frame that still sees byte 20 at -1 sets it to 3 and gives the
						// player flags 0x20 and 0x80 over his low four bits. Later frames skip
						// this because byte 20 is no longer -1.
						if(msg[16]==0){
							if (clubB==GameUtil.myClub)
								pendingAction =4;
						}else
							if (clubB==GameUtil.myClub)
							{
								pendingAction=-1;
								short id;
								if(msg[20]==-1)
								{
									msg[20]=3;
									id = GameUtil.readShort(msg, 3);
									GameUtil.setPlayerFlags(id,(GameUtil.getPlayerFlags(id)&0x0f)|0x20|0x80);
								}
							}

						if (msg[20] != -1) {
								// The status text is 530 + byte 20, so answer 1 gives text 531.
								// Answer 3 is shown with text 547 instead of 533.
								data[3] = GameUtil.getString(530+msg[20]);
								if(msg[20] == 3)
									data[3] = GameUtil.getString(547);
							}

						break;

						// For type 5, a byte 9 of -1 prints text 527 naming the first club. Any
						// other value prints text 528 naming the player and the second club. Both
						// then get the price from offset 5.
						case 5:
							pendingAction=msg[9];

							if (pendingAction == -1 )
							{
								data[3] = GameUtil.getString(527);
								data[3] = GameUtil.replaceKey(data[3],"TEAM_B",GameUtil.teamName(clubA));
							}
							else
							{
								data[3] = GameUtil.replaceKey(GameUtil.getString(528),"PLAYER_NAME",GameUtil.playerName(player));
								data[3] = GameUtil.replaceKey(data[3],"TEAM_B",GameUtil.teamName(clubB));
							}

							data[3] = GameUtil.replaceKey(data[3],"BIDDING_PRICE",GameUtil.formatMoney(GameUtil.readInt(msg, 5)));
							data[3] = GameUtil.replaceKey(data[3],"PLAYER_NAME",GameUtil.playerName(player));
							break;

						// Type 6 closes any answer row by setting pendingAction to -1. It picks
						// text 949 when byte 15, read unsigned, is above 0, and text 951
						// otherwise.
						case 6:
							pendingAction=-1;
							data[3] = (msg[15]&0xff) > 0 ? GameUtil.getString(949) : GameUtil.getString(951);

							data[3] = GameUtil.replaceKey(data[3],"PLAYER_NAME",GameUtil.playerName(player));
							data[3] = GameUtil.replaceKey(data[3],"TEAM_B",GameUtil.teamName(clubA));
							break;

						// Type 7 reads its player at offset 3. Byte 16 of -1 prints text 959.
						// Otherwise a byte 15 of 50 or more prints text 543 followed by text 544
						// with the contract's end year, and a lower value prints text 545.
						case 7:
						{
							short player_ = GameUtil.readShort(msg, 3);

							if (msg[16]==-1)
							{
								data[0] = GameUtil.getString(959);
								data[0] = GameUtil.replaceKey(data[0],"PLAYER_NAME",GameUtil.playerName(player_));
							}
							else if (msg[15] >= 50)
							{
								data[0] = GameUtil.getString(543);
								data[0] = GameUtil.replaceKey(data[0],"PLAYER_NAME",GameUtil.playerName(player_));
								data[0] += " "+GameUtil.getString(544);
								data[0] = GameUtil.replaceTag(data[0],"KEY_YEAR",""+GameUtil.getContractEnd(player_),"","");
							} else {

								data[0] = GameUtil.getString(545);
								data[0] = GameUtil.replaceKey(data[0],"PLAYER_NAME",GameUtil.playerName(player_));
							}
							break;
						}

						case 8:
							 // Type 8 uses pendingAction 22. Its first answer removes the record,
							 // gathers squad players with no contract years left and opens screen
							 // 72. Its second answer only removes the record.
							 pendingAction=22;
							data[0]=GameUtil.getString(539);

							break;
						case 12:

						{
							// Type 12 stores two club codes at offsets 3 and 5. They are drawn as
							// badges with their names in the lower part of the screen, separated
							// by text 660.
							clubA = GameUtil.readShort(msg,3);
							clubB = GameUtil.readShort(msg,5);
							data[0] = GameUtil.getString(542);


							GameUtil.drawTeamBadge(GameUtil.graphics,clubA, 141, 192);
							GameUtil.drawTeamBadge(GameUtil.graphics,clubB, 77, 220 );
							GameUtil.drawText(GameUtil.graphics,GameUtil.teamName(clubA),133,196,0,4,2);

							GameUtil.drawText(GameUtil.graphics,GameUtil.teamName(clubB),95,224,0,1,2);
							GameUtil.drawText(GameUtil.graphics,GameUtil.getString(660),116,210,0,2,2);
							break;

						}
					case 15:
					{

						// Type 15 keeps the player at offset 1, the recruit kind in byte 3 and the
						// chosen option in byte 4. recruitText and selectedPlayer are set here so
						// the chooser opened below works on the same record.
						short player_=GameUtil.readShort(msg,1);

						recruitType = msg[3];

						data[0] = GameUtil.getString(recruitTextIds[recruitType]);

						// the '#' placeholder in the text is replaced by the player's name
						StringBuffer td = new StringBuffer(GameUtil.getString(recruitTextIds[recruitType]));
						// Only the first '#' is replaced: that character is deleted and the
						// player's name is inserted at the same index.
						int index=GameUtil.getString(recruitTextIds[recruitType]).indexOf('#');
						td.deleteCharAt(index);
						td.insert(index, GameUtil.playerName(player_));

						data[0] = recruitText = td.toString();

						selectedPlayer = player_;
						// A byte 4 outside 0 to 2 means no option is chosen yet. data[1] stays
						// empty and the option prompt further down is shown.
						if (msg[4]<0 || msg[4]>2)
							break;

						data[1] = GameUtil.getString((recruitOptionIds[recruitType*3+msg[4]]));
						break;
					}
					case 16:
						data[0]=GameUtil.getString(682);
						break;

						case 18:
							clubA = GameUtil.readShort(msg, 1);
							data[0]=GameUtil.getString(699);
							// The club at offset 1 is wrapped in backquotes when it is the user's
							// club and in the {Y markers otherwise, so the user's club is marked
							// differently in the text.
							data[0] = GameUtil.replaceKey(data[0],"TEAM_A",clubA==GameUtil.myClub?'`'+GameUtil.clubName(clubA)+'`':"{Y"+GameUtil.clubName(clubA)+"{ ");
						break;
						case 19:
							 clubA = GameUtil.readShort(msg, 1);
							data[0]=GameUtil.getString(700);
							data[0] = GameUtil.replaceKey(data[0],"TEAM_A",clubA==GameUtil.myClub?'`'+GameUtil.clubName(clubA)+'`':"{Y"+GameUtil.clubName(clubA)+"{ ");
							break;
						case 21:
						{
							// Type 21 carries an int amount at offset 1, which goes into text 731
							// at KEY_MONEY.
							int money = GameUtil.readInt(msg, 1);
							data[0] = GameUtil.replaceTag(GameUtil.getString(731), "KEY_MONEY",GameUtil.formatMoney(money),"","");

							break;
						}
						case 23:
						case 24:
							data[0]=GameUtil.replaceTag(GameUtil.getString(762),"KEY_PLAYER",GameUtil.playerName(GameUtil.readShort(msg,3)),"","");
							break;


						case 25:
						{
							// Type 25 joins text 779 with text 780 + the assessment in byte 5. The
							// first club fills HOME_TEAM when isHome is true and AWAY_TEAM
							// otherwise, and the second club takes the other placeholder.
							// Assessments 3 and 4 fill RESULT_A with text 235; assessments 0 and 1
							// fill it with text 233.
							clubA = GameUtil.readShort(msg,1);
							clubB = GameUtil.readShort(msg,3);
							String formation = MatchScreenController.formationName(GameCore.currentFormation,false);
							byte assessment = msg[5];

							data[0] = GameUtil.getString(779) + GameUtil.getString(assessment + 780);
							data[0] = GameUtil.replaceKey(data[0],GameUtil.isHome ? "HOME_TEAM" : "AWAY_TEAM" , GameUtil.teamName(clubA) );
							data[0] = GameUtil.replaceKey(data[0],GameUtil.isHome ? "AWAY_TEAM" : "HOME_TEAM", GameUtil.teamName(clubB) );
							data[0] = GameUtil.replaceKey(data[0],"OPPONENT_TEAM", GameUtil.teamName(clubB) );
							data[0] = GameUtil.replaceKey(data[0],"FORMATION_A","{O"+formation+"{ ");
							data[0] = GameUtil.replaceKey(data[0],"RESULT_TEAM", GameUtil.teamName(clubA) );
							data[0] = GameUtil.replaceKey(data[0],"KEY_MATCH_TYPE", GameUtil.getString(GameUtil.leagueNameIds[GameUtil.matchType]) );

							if(assessment==4 || assessment==3)    data[0] = GameUtil.replaceKey(data[0],"RESULT_A", GameUtil.getString( 235 ));
							else if(assessment==0 || assessment==1)    data[0] = GameUtil.replaceKey(data[0],"RESULT_A", GameUtil.getString( 233 ));

							break;
						}

						case 26:
						{
							clubA = GameUtil.readShort(msg,1);
							clubB = GameUtil.readShort(msg,3);
							byte result = msg[5];
							byte league = msg[6];


							// Type 26 stores the result kind in byte 5 (text 786 + result), the
							// competition in byte 6 and the two scores in bytes 7 and 8. Bytes 2
							// and 1 print as "2 : 1".
							String score = msg[7] + " : " + msg[8];
							data[0] = GameUtil.replaceKey(GameUtil.getString(result + 786), "PLAYER_TEAM", GameUtil.teamName(clubA));
							data[0] = GameUtil.replaceKey(data[0], "OPPONENT_TEAM", GameUtil.teamName(clubB));
							data[0] = GameUtil.replaceKey(data[0], "PLAYER_LEAGUE", GameUtil.getString(GameUtil.leagueNameIds[league]));
							data[0] = GameUtil.replaceKey(data[0], "MATCH_RESULT", "{O"+score+"{ ");

							break;
						}
						case 27:
						case 28:
						case 29:
						{
							// Types 27 to 29 list three players (offsets 1, 3 and 5) with one
							// value each (bytes 7 to 9) for the competition in byte 10. The type
							// picks text 106, 107 or 108 for HORNOR_NAME.
							short p1_= GameUtil.readShort(msg, 1);
							short p2_ = GameUtil.readShort(msg, 3);
							short p3_ = GameUtil.readShort(msg, 5);
							byte s1 = msg[7];
							byte s2 = msg[8];
							byte s3 = msg[9];
							byte competition = msg[10];

							data[0] = GameUtil.replaceKey(GameUtil.getString(790), "MATCH_NAME",GameUtil.getString(GameUtil.leagueNameIds[competition]) );
							if(type==27)
								data[0] = GameUtil.replaceKey(data[0],"HORNOR_NAME", GameUtil.getString(106));
							else if(type==28)
								data[0] = GameUtil.replaceKey(data[0],"HORNOR_NAME", GameUtil.getString(107));
							else if(type==29)
								data[0] = GameUtil.replaceKey(data[0],"HORNOR_NAME", GameUtil.getString(108));

							data[0] = GameUtil.replaceKey(data[0], "PLAYER_NAME_A", GameUtil.playerLabel(p1_));
							data[0] = GameUtil.replaceKey(data[0], "PLAYER_NAME_B", GameUtil.playerLabel(p2_));
							data[0] = GameUtil.replaceKey(data[0], "PLAYER_NAME_C", GameUtil.playerLabel(p3_));
							// ratings are stored in tenths
							if(type == 29) {

								// For example, a stored 75 prints as 7.5.
								data[0] = GameUtil.replaceKey(data[0], "SCORE_A", "" + (s1/10) + "." + (s1%10));
								data[0] = GameUtil.replaceKey(data[0], "SCORE_B", "" + (s2/10) + "." + (s2%10));
								data[0] = GameUtil.replaceKey(data[0], "SCORE_C", "" + (s3/10) + "." + (s3%10));
							} else {

								data[0] = GameUtil.replaceKey(data[0], "SCORE_A", "" + s1);
								data[0] = GameUtil.replaceKey(data[0], "SCORE_B", "" + s2);
								data[0] = GameUtil.replaceKey(data[0], "SCORE_C", "" + s3);
							}
							break;
						}

						case 116:
						{
							// Type 116 keeps its answer mode in byte 9 and its answer in byte 20.
							// Answer 1 shows text 950, 2 shows text 533 and 3 shows text 956. Byte
							// 26 counts how often the third answer was chosen.
							pendingAction = msg[9];

							if (msg[20] == 1)
							{
								data[3] = GameUtil.getString(950);
							}
							else if (msg[20] == 2)
							{
								data[3] = GameUtil.getString(533);

							}
							else if (msg[20] == 3)
							{
								data[3] = GameUtil.getString(956);
							}

							// The third answer of type 116 is hidden once it was chosen three times,
							// and on the last day of months 1 and 6.
							if ( msg[26] > 2 || ((GameUtil.currentPeriod==1||GameUtil.currentPeriod==6) && GameUtil.currentDay==7))
								thirdAnswer=0;
							break;
						}
					default:
						break;

				}

				// listOwnClub and listOtherClub are filled only while they are -1, from the first
				// selected record that carries clubs. Whichever of the two clubs is the user's
				// becomes listOwnClub. When neither is, the second club is taken as own and the
				// first as other.
				if (listOwnClub == -1 )
				{
					if (clubA == GameUtil.myClub)
					{
						listOwnClub = clubA;
					}
					else
					{
						listOwnClub = clubB;
					}
				}

				if (listOtherClub == -1 )
				{
					if (clubA == GameUtil.myClub)
					{
						listOtherClub = clubB;
					}
					else
					{
						listOtherClub = clubA;
					}
				}
			}
			}

			// With the list off no record is loaded, so there is no entry to describe or answer.
			if (msg == null)
				return;

			// The footer starts with text 761. Types 25 to 29 add footerTextIds[0]. Types 108 to
			// 119 add text 911 + byte 22 - 1, so byte 22 of 1 gives 911. Type 15 adds
			// footerTextIds[1], and every other type adds footerTextIds[0].
			if (msg[0]==25 || msg[0]==26 || msg[0] == 27 || msg[0] == 28 || msg[0] == 29)
			{
				GameUtil.drawText(GameUtil.graphics,GameUtil.getString( 761 )+GameUtil.getString( footerTextIds[0]),14,169,0,1,0);
			}
			else {
				if(type>=108 && type<=119) {
					GameUtil.drawText(GameUtil.graphics,GameUtil.getString(761) + GameUtil.getString(911+msg[22]-1),14,169,0,1,0);
				}
				else {
					GameUtil.drawText(GameUtil.graphics,GameUtil.getString(761) + (msg[0] == 15 ? GameUtil.getString( footerTextIds[1] ) :  GameUtil.getString( footerTextIds[0] )),14,169,0,1,0);
				}
			}

			// Event records of type 50 and above get their text from PlayerData.formatEventText.
			// Types 110, 115 and 116 (answer 4) then fill KEY_PLAYER from offset 5 or 3. A
			// RuntimeException during this leaves an empty text instead of stopping the frame.
			if (type >= 50)
			{
				try{
					data[0] = PlayerData.formatEventText(type, msg, data[0], false);

					if (type == 110)
					{
						short player_hook = GameUtil.readShort(msg,5);
						if (player_hook != -1)
							data[0] = GameUtil.replaceKey(data[0],"KEY_PLAYER",GameUtil.playerName(player_hook));

					}

					else if (type == 115)
					{
						short player_hook = GameUtil.readShort(msg,5);
						data[0] = GameUtil.replaceKey(data[0],"KEY_PLAYER",GameUtil.playerName(player_hook));

					}

					else if (type == 116 && msg[20] == 4)
					{
						short player_hook = GameUtil.readShort(msg,3);

						data[0] = GameUtil.replaceKey(data[0],"KEY_PLAYER",GameUtil.playerName(player_hook));
					}
				}catch(RuntimeException re){
					data[0]="";
				}
			}

		// Types 1 to 6 print each non-null line of data[] below the previous one, 14 pixels per
		// wrapped line. The bid line (index 3) of a type 4 record is in colour 2.
		if(type > 0 && type <= 6)
		{
			y=0;

			for(int line=0;line<=4;line++)
			{
				if(data[line]!=null)
					y+=GameUtil.drawWrappedText(data[line],14,186+y*14-3,10,0,1,line==3&&type==4?2:0,-1);
			}
		}
		else if(type==15)
		{
			// Type 15 prints the recruit text and then the chosen option in colour 2, starting at
			// y 183.
			y=0;
			for(int line=0;line<2;line++)
			{
				if(data[line]!=null)
					y+=GameUtil.drawWrappedText(data[line],14,183+y*14,8,0,1,line==1?2:0,-1);
			}
		}
		else if(type>=50 || type == 25 || type == 26 || type == 27 || type == 28 || type == 29 || type==12 || type==21 || type==23 || type==24 || type==18 || type==19 || type == 7 || type == 8)
		{
			String wrapped;
			// The text is wrapped once to count its lines. Up to six lines are drawn in place at y
			// 185. Longer texts go to drawScrollingText, with needsRepaint set so the scroll keeps
			// moving.
			x=GameUtil.countLines(wrapped=GameUtil.wrapText(data[0],14,226,false));
			// long texts scroll instead of being drawn in place
			if(x<=6)
			{

				GameUtil.drawWrappedText(data[0],14,185,10,0,1,0,-1);
			}
			else
			{
				needsRepaint=true;
				GameUtil.drawScrollingText(wrapped,14,226,185,10,6,0);
			}
		}

		// Key 1 moves the selection up. Inside the page it just steps. On the top row the page
		// moves back: firstVisible 6 with selectedIndex 6 gives 0 and 5, and firstVisible 5 (as
		// recalcListRange can set) gives 0 and 4 through the second test. Any move resets the
		// answer cursor and the history line and refreshes PlayerData.
		if(GameUtil.isKeyPressed(1))
		{
			if(selectedIndex!=0)
			{
				if(selectedIndex>firstVisible)
					selectedIndex--;
				else
					if(firstVisible+1-6>0)
					{
						firstVisible-=6;
						selectedIndex--;
					}
					else
						if(firstVisible+1-6==0)
						{
							firstVisible=0;
							selectedIndex--;
						}

			}
			optionIndex=0;
			GameUtil.historyLine=0;
			GameUtil.redrawSelection=true;
			PlayerData.refresh();
		}
		else
			if(GameUtil.isKeyPressed(16))
			{
				// Key 16 moves down. Within the page it steps. On the last visible row it moves
				// the page forward six rows when more records follow; for example, firstVisible 0,
				// selectedIndex 5 with 10 records gives 6 and 6. On the last record nothing moves.
				if(selectedIndex<listSize-1)
				{
					if(selectedIndex<firstVisible+6-1)
						selectedIndex++;
					else
						if(firstVisible+6<listSize)
						{
							firstVisible+=6;
							selectedIndex++;
						}
				}
				optionIndex=0;
				GameUtil.historyLine=0;
				GameUtil.redrawSelection=true;
				PlayerData.refresh();
			}

		// This is the two-answer row (texts 216 and 547) requested by types 2 and 3. Key 256
		// reloads the record and releases its fee for either answer. Answer 0 writes 0 to byte 20
		// and opens screen 1048584 for a player without a club, or screen 1048583 with
		// transferMode 3 otherwise. Answer 1 rebuilds the list and writes 2. Keys 64 and 4 switch
		// the answer.
		if(confirmPending)
		{
			GameUtil.drawWrappedText(GameUtil.getString(546),14,226,8,0,1,0,-1);

			// x is the width of text 216. The second answer starts at x + 40, and the cursor icon
			// sits 6 pixels left of the selected answer.
			x=GameUtil.textWidth(GameUtil.getString(216),0);
			GameUtil.drawText(GameUtil.graphics,GameUtil.getString(216),30,259,0,1,optionIndex==0?2:0);
			GameUtil.drawText(GameUtil.graphics,GameUtil.getString(547),x+30+10,259,0,1,optionIndex==1?2:0);
			GameUtil.icons.drawFrame(GameUtil.graphics,45,(optionIndex==0?30:(x+30+7))-6,259,0);

			if(GameUtil.isKeyPressed(256))
			{
				currentRecord = getRecord(recordIds[selectedIndex]);

				if(selectedIndex<0)selectedIndex=0;
				if(firstVisible<0)firstVisible=0;
				// Either answer ends the bid: its reserved fee comes back.
				releaseFee(msg);

				if(optionIndex==0)
				{
					msg[20]=0;
					selectedPlayer = GameUtil.readShort(currentRecord,3);
					if (GameUtil.getPlayerClub(selectedPlayer) >=0xffff)
					{
						MatchScreenController.changeScreen(1048584);
					}
					else
					{
						transferMode = 3;
						MatchScreenController.changeScreen(1048583);
					}
				}
				else
				{
					recalcListRange();
					msg[20]=2;
				}

				pendingAction=-1;
				confirmPending=false;

			}
			optionIndex=GameUtil.updateSelection(64,4,optionIndex,2,true);

			return;
		}
		else if(type==15 && (currentRecord[4]<0 || currentRecord[4]>2))
		{
			// A type 15 record with no stored option shows text 548. Key 256 opens the recruit
			// chooser for the next frame, rebuilding recruitText the same way as the detail code
			// above and starting at option 0.
			GameUtil.drawText(GameUtil.graphics,GameUtil.getString(548),30,269,0,1,2);
			if(GameUtil.isKeyPressed(256))
			{
				choosingRecruitOption=true;

				short player_ = GameUtil.readShort(msg,1);
				recruitType = msg[3];
				data[0] = GameUtil.getString(recruitTextIds[recruitType]);

				StringBuffer td = new StringBuffer(GameUtil.getString(recruitTextIds[recruitType]));
				int index=GameUtil.getString(recruitTextIds[recruitType]).indexOf('#');
				td.deleteCharAt(index);
				td.insert(index, GameUtil.playerName(player_));

				data[0] = recruitText = td.toString();

				recruitOption=0;
			}

			return;
		}
		else if (type > 6 && type != 8 && type != 116 || pendingAction <= 0)
		{
			// && binds tighter than ||, so the test above returns for types above 6 other than 8
			// and 116, and for any record whose pendingAction is 0 or less. Only types 6 and
			// below, 8 and 116 with an open action reach the answer rows.
			return;
		}

		// entries already answered only show a caption
		if (type != 116 && type != 4 && type != 3 && type != 2 || msg[20] == -1)
		{
			// Types other than 2, 3, 4 and 116 always get answer rows here; those four get them
			// only while byte 20 is still -1.
			if(type==116)
			{
				// When the third answer is hidden, a cursor left on it moves back to the first
				// answer.
				if(thirdAnswer==0 && optionIndex>1)
					optionIndex=0;

				String text1, text2, text3;
				// The three answer texts are 957, 547 and 958. Their widths are used to place the
				// labels 14 pixels apart.
				int offset1=GameUtil.textWidth(text1=GameUtil.getString(957), 0);
				int offset2=GameUtil.textWidth(text2=GameUtil.getString(547), 0);
				int offset3=GameUtil.textWidth(text3=GameUtil.getString(958), 0);

				int selcol0=0,selcol1=0,selcol2=0;
				if(optionIndex==0)selcol0=2;
				else if(optionIndex==1)selcol1=2;
				else selcol2=2;

				if(thirdAnswer==0)
				{
					GameUtil.drawText(GameUtil.graphics,text1,30,265,0,1,selcol0);
					GameUtil.drawText(GameUtil.graphics,text2,offset1+30+14,265,0,1,selcol1);

					GameUtil.icons.drawFrame(GameUtil.graphics,45,(optionIndex==0?30:(optionIndex==1?(offset1+30+14):(offset1+30+offset2+28)))-8,265,0);
				}
				else
				{
					// With three answers the row is centred on 240 pixels. For widths 30, 40 and
					// 50 the labels start at (240 - 120 - 28) / 2 = 46, then 90, then 144, each 14
					// pixels after the end of the previous label.
					GameUtil.drawText(GameUtil.graphics,text1,((240-offset1-offset2-offset3-28)>>1),265,0,1,selcol0);

					GameUtil.drawText(GameUtil.graphics,text2,(offset1+240-offset2-offset3)>>1,265,0,1,selcol1);

					GameUtil.drawText(GameUtil.graphics,text3,(offset1+240+offset2-offset3+28)>>1,265,0,1,selcol2);

					GameUtil.icons.drawFrame(GameUtil.graphics,45,((optionIndex==0?(240-offset1-offset2-offset3-28):(optionIndex==1?(offset1+240-offset2-offset3):(offset1+240+offset2-offset3+28)))>>1)-8,265,0);
				}


				// Key 256 stores the answer in byte 20 as 1, 2 or 3. Choosing the third answer
				// also counts up byte 26, and once that count passes 2 the third answer is hidden.
				if(GameUtil.isKeyPressed(256))
				{
					if(optionIndex==0)	msg[20]=1;
					else
						if(optionIndex==1)	msg[20]=2;
					else
							{
							msg[20]=3;
							msg[26]++;
							}
					return;
				}
				else if(GameUtil.isKeyPressed(64))
				{
					// Keys 64 and 4 wrap the cursor over three answers, or over two when the third
					// is hidden.
					optionIndex=GameUtil.wrapIndex(--optionIndex,thirdAnswer!=0?3:2);
				}
				else if(GameUtil.isKeyPressed(4))
				{
					optionIndex=GameUtil.wrapIndex(++optionIndex,thirdAnswer!=0?3:2);
				}
				return;
			}

				// The other types show two answers, or three when canAdjustBid is true. The first
				// label is text 53 for pendingAction 1 or 22, 550 for 20 and 551 otherwise. The
				// second is 216 when the bid can be adjusted and 547 when not; the third is 552.
				// Each branch draws all the labels, puts colour 2 on the selected one and records
				// the widths the cursor icon needs.
				int offset1=0;
				int offset2=0;

				if(optionIndex==0)
				{
					String label;
					offset1=GameUtil.textWidth(label=(pendingAction!=1&&pendingAction!=22?(pendingAction==20?GameUtil.getString(550):GameUtil.getString(551)):GameUtil.getString(53)), 0);
					GameUtil.drawText(GameUtil.graphics,label,30,265,0,1,2);

					if (canAdjustBid)
					{
						offset2= GameUtil.textWidth(GameUtil.getString(216), 0);
						GameUtil.drawText(GameUtil.graphics,GameUtil.getString(216),offset1+30+14,265,0,1,0);

						GameUtil.drawText(GameUtil.graphics,GameUtil.getString(552),offset1+30+offset2+28,265,0,1,0);
					}
					else
					{
						GameUtil.drawText(GameUtil.graphics,GameUtil.getString(547),offset1+30+14,265,0,1,0);

					}
				}
				else if(optionIndex==1)
				{
					String label;
					offset1=GameUtil.textWidth(label=(pendingAction!=1&&pendingAction!=22?(pendingAction==20?GameUtil.getString(550):GameUtil.getString(551)):GameUtil.getString(53)), 0);
					GameUtil.drawText(GameUtil.graphics,(pendingAction!=1&&pendingAction!=22?(pendingAction==20?GameUtil.getString(550):GameUtil.getString(551)):GameUtil.getString(53)),30,265,0,1,0);

					if(canAdjustBid )
					{
						offset2=GameUtil.textWidth(GameUtil.getString(216), 0);
						GameUtil.drawText(GameUtil.graphics,GameUtil.getString(216),offset1+30+14,265,0,1,2);
					}
					else
					{
						offset2=GameUtil.textWidth(GameUtil.getString(547), 0);
						GameUtil.drawText(GameUtil.graphics,GameUtil.getString(547),offset1+30+14,265,0,1,2);
					}

						if (canAdjustBid)
							GameUtil.drawText(GameUtil.graphics,GameUtil.getString(552),offset1+30+offset2+28,265,0,1,0);

				}
				else if(optionIndex==2)
				{
					String label;
					// This branch is reached only with canAdjustBid, since the cursor wraps over
					// three answers only then.
					offset1 = GameUtil.textWidth(label = (pendingAction==1?GameUtil.getString(53):GameUtil.getString(551)), 0);
					offset2 = GameUtil.textWidth(GameUtil.getString(216), 0);

					GameUtil.drawText(GameUtil.graphics,label,30,265,0,1,0);
					GameUtil.drawText(GameUtil.graphics,GameUtil.getString(216),offset1+30+14,265,0,1,0);
					GameUtil.drawText(GameUtil.graphics,GameUtil.getString(552),offset1+30+offset2+28,265,0,1,2);
				}

				// The icon sits 8 pixels left of the selected label: at x 30, at 30 + w1 + 14, or
				// at 30 + w1 + w2 + 28.
				GameUtil.icons.drawFrame(GameUtil.graphics,45,(optionIndex==0?30:(optionIndex==1?(offset1+30+14):(offset1+30+offset2+28)))-8,265,0);
				if(GameUtil.isKeyPressed(256))
				{
					currentRecord = getRecord(recordIds[selectedIndex]);
					// For types 1 to 6, the player at offset 3 becomes selectedPlayer before any
					// answer is applied.
					if (currentRecord[0]>0 && currentRecord[0]<=6)
					{
						selectedPlayer = GameUtil.readShort(currentRecord,3);
					}
					if(optionIndex==0)
					{
						// pendingAction 20 deletes the record. The short at offset 2 is kept in
						// lastRemovedValue, byte 0 becomes -1, and the selection and scroll move
						// back one row (never below 0) before screen 133 is entered. After the
						// loop, currentRecord holds getRecord(0) when any records remain.
						if (pendingAction==20)
						{
							GameUtil.lastRemovedValue=GameUtil.readShort(currentRecord,2);
							PlayerData.deleteRecord(recordIds[selectedIndex]);

							currentRecord[0]=-1;
							selectedIndex--;if(selectedIndex<0)selectedIndex=0;
							firstVisible--;if(firstVisible<0)firstVisible=0;
							for(int i=recordCount-1;i>=0;i--)
								currentRecord=getRecord(i);

							MatchScreenController.changeScreen(133);
							pendingAction=-1;confirmPending=false;
						}
						else if(pendingAction==22)
						{
							// pendingAction 22 (type 8) removes the record, gathers squad players
							// with no contract years left without a notification, and opens screen
							// 72.
							removeRecord(recordIds[selectedIndex]);
							collectSelectable(false);

							MatchScreenController.changeScreen(72);
						}
						else
						{
							// Other actions clear byte 14, except for types 3 and 4, and mark byte
							// 20 answered (0), except for type 4. The screen then depends on
							// pendingAction: 2 opens 1048588 with transferMode 3, 3 opens 1048589,
							// 4 opens 1048590, and anything else opens 1048584.
							currentRecord = getRecord(recordIds[selectedIndex]);
							if(type!=3 && type!=4)
								currentRecord[14] = 0;
							if(type!=4)
								currentRecord[20]=0;
							selectedPlayer = GameUtil.readShort(currentRecord,3);
							if(pendingAction==2)
							{
								transferMode = 3;
								MatchScreenController.changeScreen(1048588);
							}
							else if(pendingAction==3)
							{
								selectedPlayer = GameUtil.readShort(currentRecord,3);
								MatchScreenController.changeScreen(1048589);
							}
							else if(pendingAction==4)
							{
								selectedPlayer = GameUtil.readShort(currentRecord,3);
								// The amount field is preset with the record's int at offset 5.
								// pendingSelection and pendingScroll keep the list position;
								// recalcListRange applies them and clears them when the list is
								// next rebuilt, and it treats 0 as nothing saved.
								GameUtil.inputBuffer.setLength(0);
								GameUtil.inputBuffer.append(GameUtil.readInt(currentRecord,5));
								pendingSelection=selectedIndex;
								pendingScroll=firstVisible;

								MatchScreenController.changeScreen(1048590);

							}
							else
							{
								selectedPlayer = GameUtil.readShort(currentRecord,3);
								MatchScreenController.changeScreen(1048584);
							}
						}

					}
					else if(optionIndex==1)
					{
						// The second answer on an adjustable bid opens the signing confirmation,
						// which is drawn at the top of this method from the next frame on.
						if (canAdjustBid)
						{
							confirmingSigning=true;
							return;
						}


						// For other records except type 8, byte 20 becomes 2 and the player keeps
						// his low four flag bits with 0x20 and 0x80 added.
						if (type!=8)
						{
							msg[20] = 2;


							if(type==2)
							{
								// A declined type 2 offer gives its reserved fee back through
								// pendingIncome. Setting msg[9] to 99 makes later frames show the
								// read-only bid text.
								releaseFee(msg);

								msg[9]=99;
							}

							// keep the player and have him released next season
							GameUtil.setPlayerFlags(selectedPlayer,(GameUtil.getPlayerFlags(selectedPlayer)&0x0f)|0x20|0x80);

							if(selectedIndex<0)selectedIndex=0;
							if(firstVisible<0)firstVisible=0;

							pendingAction=-1;confirmPending=false;
						}
						else
						{
							// The second answer on a type 8 record removes it outright.
							removeRecord(recordIds[selectedIndex]);
						}
						// The list is rebuilt after the second answer, which can change listSize
						// and the selected row.
						recalcListRange();
						optionIndex=0;
					}
					else if (optionIndex==2 && canAdjustBid)
					{
							// The third answer on an adjustable bid also writes 2 to byte 20.
							// Unless PlayerData.isLocked holds for the player, it gives him the
							// same 0x20 and 0x80 flags.
							msg[20] = 2;

							if (!PlayerData.isLocked(selectedPlayer))
							{
								GameUtil.setPlayerFlags(selectedPlayer,(GameUtil.getPlayerFlags(selectedPlayer)&0x0f)|0x20|0x80);

							}

							if(selectedIndex<0)selectedIndex=0;
							optionIndex=0;
							if(firstVisible<0)firstVisible=0;

							pendingAction=-1;confirmPending=false;

					}
				}
				else if(GameUtil.isKeyPressed(64))
				{
					optionIndex=GameUtil.wrapIndex(--optionIndex,canAdjustBid?3:2);
				}
				else if(GameUtil.isKeyPressed(4))
				{
					optionIndex=GameUtil.wrapIndex(++optionIndex,canAdjustBid?3:2);
				}

			// pendingAction is cleared after the answer row, and the detail code sets it again on
			// the next frame for the types that use it. showList is forced on so the list stays
			// visible.
			pendingAction=-1;
			needsRepaint=true;
			GameUtil.showList=true;
			return;
		}
		// Records that are already answered end here, with caption text 267 and no answer row.
		MatchScreenController.drawCaption(GameUtil.getString(267));
	}


    // ----------------------------- Menu options -----------------------------

    public static void updateMenu()
    {
        // Input is updated at the start of the frame, before any key test below.
        Engine.updateInput();

        // Three prompts (start, exit, info) are tested first, and an open one replaces the hub for
        // that frame. The hub is drawn and navigated only when none is open.
        if( GameState.startPrompt )
        {
            GameState.showMessage( Engine.getText( 236 ), -1, 2, true );

            if( Engine.isKeyPressed( 256 ) )
            {
                // Once the prompt is answered, keyState is cleared and a full repaint is
                // requested.
                Engine.keyState = 0;
                Engine.fullRepaint = true;

                // promptMode 1 closes the prompt and restores the hub title for the current item,
                // with skipStory set. Any other value prepares a game and picks its first state:
                // state 256 on a first launch without debugSkip, settleDay with debugSkip, and
                // state 136 otherwise.
                if( GameState.promptMode == 1 )
                {
                    GameState.startPrompt = false;
                    GameState.quickResult = false;
                    GameState.skipStory = true;
                    GameState.titleText = GameState.MENU[GameState.selection - 1];
                    GameState.descriptionText = GameState.MENU_DESC[GameState.selection - 1];
                }
                else
                {
                    Engine.prepareGame();

                    if( Engine.firstLaunch && !Engine.debugSkip )
                        Ui.changeState( 256 );
                    else if( Engine.debugSkip )
                        MainCanvas.settleDay();
                    else
                        Ui.changeState( 136 );
                }
            }
        }
        else if( GameState.exitPrompt )
        {
            GameState.showMessageAt( Engine.getText( 917 ), -18, -1, 2, true );

            if( Engine.isKeyPressed( 256 ) )
            {
                Engine.keyState = 0;
                Engine.fullRepaint = true;

                // Only promptMode 0 quits: running is cleared and both exit flags are set. Any
                // other value just closes the prompt.
                if( GameState.promptMode == 0 )
                {
                    GameState.running = false;
                    GameState.exitRequested = true;
                    GameState.shutdownRequested = true;
                }
                else
                    GameState.exitPrompt = false;
            }
        }
        else if( GameState.infoPrompt )
        {
            GameState.showMessage( "{R" + Engine.getText( GameState.titleText ) + "{^" + Engine.getText( GameState.descriptionText ), 1, 1, true ); // Name and description

            if( Engine.isKeyPressed( 256 ) )
            {
                GameState.infoPrompt = false;

                // pendingState 256 uses the same launch rule as the start prompt; any other
                // pending state is entered directly.
                if( GameState.pendingState == 256 )
                {
                    if( Engine.firstLaunch && !Engine.debugSkip )
                        Ui.changeState( 256 );
                    else if( Engine.debugSkip )
                        MainCanvas.settleDay();
                    else
                        Ui.changeState( 136 );
                }
                else
                    Ui.changeState( GameState.pendingState );
            }
        }
        else
        {
            // A previousSelection of 0 is replaced by the current item, so the first glide has a
            // starting point.
            if( GameState.previousSelection == 0 )
                GameState.previousSelection = GameState.selection;

            // Items 1 to 8 have icon positions. MENU_ICON_Y holds an x, y pair at index (selection
            // - 1) * 2, so item 3 uses entries 4 and 5. Item 9 has no icon.
            if( GameState.selection <= 8 )
            {
                // When the cursor is not gliding it snaps to the item's exact position, and the
                // title and description follow the selection.
                if( !GameState.moving )
                {
                    GameState.titleText = GameState.MENU[GameState.selection - 1];
                    GameState.descriptionText = GameState.MENU_DESC[GameState.selection - 1];
                    GameState.moveStep = 0;

                    GameState.cursorX = GameState.MENU_ICON_Y[GameState.selection - 1 << 1];
                    GameState.cursorY = GameState.MENU_ICON_Y[( GameState.selection - 1 << 1 ) + 1];
                }
                else
                {
                    // Move the cursor halfway towards the new position each step
                    GameState.cursorX += GameState.MENU_ICON_Y[GameState.selection - 1 << 1] - GameState.MENU_ICON_Y[GameState.previousSelection - 1 << 1] >> 1;
                    // Each step adds half the distance between the old and new items, so after two
                    // steps the cursor reaches the new item: from x 40 to x 100 it goes to 70,
                    // then 100. An odd distance can leave it one pixel off, which the snap on the
                    // next still frame corrects.
                    GameState.cursorY += GameState.MENU_ICON_Y[( GameState.selection - 1 << 1 ) + 1] - GameState.MENU_ICON_Y[( GameState.previousSelection - 1 << 1 ) + 1] >> 1;

                    // moving ends after the second step, so the following frame takes the snap
                    // branch above.
                    if( ++GameState.moveStep == 2 )
                        GameState.moving = false;
                }
            }

            // Drawing order: animations and slot markers first, then the backdrop frame, then the
            // cursor sprite on top.
            drawAnimations();

            Engine.backdrop.draw( Engine.graphics, 6, 0, 0, 0, 0, 0 );

            if( !GameState.exitPrompt && GameState.selection <= 8 )
                Engine.cursorSprite.draw( Engine.graphics, 6, GameState.cursorX, GameState.cursorY, 0, 0, 0 );

            if( Engine.debugMode )
            {
                Engine.drawText( Engine.graphics, Engine.debugSkip ? Engine.getText( 231 ) : Engine.getText( 232 ), 2, 40, 0, 1, 1 );
                Engine.drawText( Engine.graphics, Engine.debugLevel == 3 ? Engine.getText( 233 ) : Engine.debugLevel == 2 ? Engine.getText( 234 ) : Engine.getText( 235 ), 120, 40, 0, 1, 2 );
            }

            // keepDescription keeps the title and description visible even while the exit or info
            // prompt is open.
            if( ( !GameState.exitPrompt && !GameState.infoPrompt ) || Engine.keepDescription )
            {
                GameState.descriptionText = GameState.MENU_DESC[GameState.selection - 1];

                Engine.drawText( Engine.graphics, Engine.getText( GameState.titleText ), 3, 255, 0, 1, 1 );
                Engine.drawTextBlock( Engine.getText( GameState.descriptionText ), 3, 226, 267, 8, 1, 0 );
            }

            // List mode draws all nine item names in a panel, 14 pixels apart, with the current
            // item in colour 2. The outline rectangle is one pixel outside the panel.
            if( GameState.listMode )
            {
                Engine.graphics.setClip( 0, 0, 240, 297 );
                Ui.drawPanel( Engine.graphics, 66, 55, 108, 140, 20, 279732, 5551120 );
                Engine.graphics.setColor( 0x000000 );

                Engine.graphics.setClip( 0, 0, 240, 297 );
                Engine.graphics.drawRect( 65, 54, 109, 141 );

                for( int i = 0; i < 9; ++i )
                    Engine.drawText( Engine.graphics, Engine.getText( GameState.MENU[i] ), 70, 64 + i * 14, 0, 1, i == GameState.selection - 1 ? 2 : 0 );
            }

            Ui.drawHint( Engine.getText( 867 ) );

            // Keys are read only while the cursor is not gliding, except on items 8 and 9.
            if( !GameState.moving || GameState.selection >= 8 )
            {
                // 85 is the union of masks 1, 4, 16 and 64, the four keys that are tested one by
                // one below.
                if( Engine.isKeyPressed( 85 ) )
                {
                    if( GameState.listMode )
                    {
                        // In list mode, up and down step through items 1 to 9 and wrap: up from 1
                        // gives 9, and down from 9 gives 1.
                        if( Engine.isKeyPressed( 1 ) )
                        {
                            GameState.previousSelection = GameState.selection;
                            GameState.selection = GameState.selection > 1 ? GameState.selection - 1 : GameState.selection == 1 ? 9 : GameState.selection;
                            GameState.moving = true;
                            GameState.moveStep = 0;
                        }
                        else if( Engine.isKeyPressed( 16 ) )
                        {
                            GameState.previousSelection = GameState.selection;
                            GameState.selection = GameState.selection < 9 ? GameState.selection + 1 : GameState.selection == 9 ? 1 : GameState.selection;
                            GameState.moving = true;
                            GameState.moveStep = 0;
                        }

                        // Item 9 has no icon position, so no glide starts from it.
                        if( GameState.previousSelection == 9 )
                            GameState.moving = false;
                    }
                    else
                    {
                        // In grid mode each menuLinks entry packs the neighbour item for each
                        // direction. The field is isolated with that direction's mask, shifted
                        // down and kept to 8 bits; the left field is used without a shift. A zero
                        // field means there is no neighbour and the key does nothing.
                        if( Engine.isKeyPressed( 1 ) && ( GameState.menuLinks[GameState.selection - 1] & GameState.upMask ) != 0 )
                        {
                            GameState.previousSelection = GameState.selection;
                            GameState.moving = true;
                            GameState.moveStep = 0;

                            GameState.selection = ( GameState.menuLinks[GameState.selection - 1] & GameState.upMask ) >> GameState.upShift;
                            GameState.selection = GameState.selection & 0xFF;
                        }
                        else if( Engine.isKeyPressed( 16 ) && ( GameState.menuLinks[GameState.selection - 1] & GameState.downMask ) != 0 )
                        {
                            GameState.previousSelection = GameState.selection;
                            GameState.moving = true;
                            GameState.moveStep = 0;

                            GameState.selection = ( GameState.menuLinks[GameState.selection - 1] & GameState.downMask ) >> GameState.downShift;
                            GameState.selection = GameState.selection & 0xFF;
                        }
                        else if( Engine.isKeyPressed( 64 ) && ( GameState.menuLinks[GameState.selection - 1] & GameState.rightMask ) != 0 )
                        {
                            GameState.previousSelection = GameState.selection;
                            GameState.moving = true;
                            GameState.moveStep = 0;

                            GameState.selection = ( GameState.menuLinks[GameState.selection - 1] & GameState.rightMask ) >> GameState.rightShift;
                            GameState.selection = GameState.selection & 0xFF;
                        }
                        else if( Engine.isKeyPressed( 4 ) && ( GameState.menuLinks[GameState.selection - 1] & GameState.leftMask ) != 0 )
                        {
                            GameState.previousSelection = GameState.selection;
                            GameState.moving = true;
                            GameState.moveStep = 0;

                            GameState.selection = GameState.menuLinks[GameState.selection - 1] & GameState.leftMask;
                            GameState.selection = GameState.selection & 0xFF;
                        }

                        // A link that decodes to 0 names no item, so the previous item is
                        // restored.
                        if( GameState.selection == 0 )
                            GameState.selection = GameState.previousSelection;
                    }

                    // setAnimation restarts the item's animation only when the item actually
                    // changed.
                    setAnimation( GameState.selection );
                }
                else if( Engine.isKeyPressed( 8448 ) )
                {
                    int option = GameState.selection;

                    // An item whose slotFlags bit 0 is clear is locked. Confirming it glides the
                    // cursor to progressTargets[progress] instead of opening it.
                    if( GameState.selection <= 8 && ( GameState.slotFlags[option - 1] & 1 ) == 0 )
                    {
                        GameState.previousSelection = GameState.selection;
                        GameState.moving = true;
                        GameState.moveStep = 0;
                        setAnimation( GameState.selection = GameState.progressTargets[GameState.progress] );

                        return;
                    }

                    if( GameState.selection <= 8 && Engine.isKeyPressed( 8192 ) && ( GameState.slotFlags[2] & 1 ) != 0 && ( GameState.slotFlags[0] & 1 ) != 0 )
                    {
                        option = 1;
                        GameState.skipStory = true;
                    }

                    switch( option )
                    {
                        case 1:
                            if( ( GameState.slotFlags[0] & 8 ) != 0 && GameState.progress == 3 )
                            {
                                GameState.slotFlags[0] &= ~0xa;
                                queueState( 256 );
                                return;
                            }
                            else if( Engine.firstLaunch && !Engine.debugSkip )
                                Ui.changeState( 256 );
                            else
                            {
                                GameState.quickResult = false;

                                if( GameState.progress == 1 )
                                    GameState.quickResult = true;
                                if( Engine.isKeyPressed( 256 ) && !GameState.skipStory )
                                    GameState.quickResult = true;
                                if( !Engine.firstLaunch || Engine.debugSkip )
                                {
                                    if( Engine.debugSkip )
                                        MainCanvas.settleDay();
                                    else
                                        Ui.changeState( 136 );
                                }
                            }

                            // Reset the order tables to identity
                            for( int i = 0; i < 2; ++i )
                                for( int v = 0; v < Engine.SLOTS; ++v )
                                    Engine.orderTable[i][v] = Engine.orderTableCopy[i][v] = Engine.orderTableBackup[i][v] = (byte) v;

                            break;

                        case 2:
                            if( ( GameState.slotFlags[1] & 8 ) != 0 )
                            {
                                GameState.slotFlags[1] &= ~8;
                                queueState( 1030 );
                                return;
                            }

                            if( ( GameState.slotFlags[1] & 4 ) != 0 )
                                GameState.slotFlags[1] &= ~4;

                            Ui.changeState( 1030 );
                            break;

                        case 3:
                            if( ( GameState.slotFlags[2] & 2 ) != 0 && GameState.progress == 1 )
                            {
                                GameState.slotFlags[2] &= ~2;
                                GameState.slotFlags[7] |= 3;
                                GameState.progress++;
                                queueState( 512 );
                                return;
                            }
                            else
                                Ui.changeState( 512 );

                            break;

                        case 4:
                            if( ( GameState.slotFlags[3] & 2 ) != 0 && GameState.progress == 6 )
                            {
                                GameState.slotFlags[3] &= ~2;
                                GameState.slotFlags[4] |= 3;
                                GameState.progress = 7;
                                queueState( 1037 );
                                return;
                            }
                            else
                                Ui.changeState( 1037 );

                            break;

                        case 5:
                            if( ( GameState.slotFlags[4] & 2 ) != 0 && GameState.progress == 7 )
                            {
                                GameState.slotFlags[4] &= ~2;
                                queueState( 8193 );
                                return;
                            }
                            else
                                Ui.changeState( 8193 );

                            break;

                        case 6:
                            if( ( GameState.slotFlags[5] & 4 ) != 0 )
                                GameState.slotFlags[5] &= ~4;

                            if( ( GameState.slotFlags[5] & 2 ) != 0 && GameState.progress == 0 )
                            {
                                GameState.slotFlags[5] &= ~2;
                                GameState.slotFlags[2] |= 3;
                                GameState.progress++;
                                queueState( 8192 );
                                return;
                            }
                            else
                                Ui.changeState( 8192 );

                            break;

                        case 7:
                            if( ( GameState.slotFlags[6] & 2 ) != 0 && GameState.progress == 5 )
                            {
                                GameState.slotFlags[6] &= ~2;
                                GameState.slotFlags[3] |= 3;
                                GameState.progress = 6;
                                queueState( 2055 );
                                return;
                            }
                            else if( Engine.viewContinentalCup )
                                Engine.loadView( false, 3 );
                            else if( Engine.viewNationalCup )
                                Engine.loadView( false, 2 );
                            else
                                Engine.loadLeagueView();
                            Engine.findUserSlot( 32, Engine.competitionTeams );
                            Ui.changeState( 2055 );
                            break;

                        case 8:
                            if( ( GameState.slotFlags[7] & 2 ) != 0 && GameState.progress == 2 )
                            {
                                GameState.slotFlags[7] &= ~2;
                                GameState.slotFlags[0] |= 3;
                                GameState.progress++;
                                queueState( 16384 );
                                return;
                            }
                            else
                                Ui.changeState( 16384 );

                            break;

                        case 9:
                            GameState.promptMode = 1;
                            Engine.keepDescription = false;
                            GameState.exitPrompt = true;
                            break;

                        default:
                            break;
                    }
                }
                else if( Engine.isKeyPressed( 2048 ) && Engine.cheatsEnabled )
                {
                    Engine.debugMode = !Engine.debugMode;

                    for( int i = 0; i < 9; ++i )
                        GameState.slotFlags[i] = 1;

                    GameState.progress = 9;
                }
                else if( Engine.isKeyPressed( 512 ) && Engine.cheatsEnabled )
                {
                    if( ( Engine.debugLevel = ++Engine.debugLevel % 4 ) == 0 )
                        Engine.debugLevel = 1;
                }
                else if( Engine.debugMode && Engine.isKeyPressed( 1024 ) && Engine.cheatsEnabled )
                    Engine.debugSkip = !Engine.debugSkip;
                else if( Engine.isKeyPressed( 32 ) && Engine.cheatsEnabled )
                    GameState.speedOption = ++GameState.speedOption % 3;
                else if( Engine.isKeyPressed( 8 ) && Engine.cheatsEnabled )
                    Engine.missionIndex = (byte) ( ++Engine.missionIndex % 5 );
                else if( Engine.isKeyPressed( 4096 ) )
                {
                    if( GameState.listMode && GameState.selection > 8 )
                    {
                        GameState.selection = 8;
                        setAnimation( 8 );
                    }

                    GameState.listMode = !GameState.listMode;
                    GameState.moving = false;
                }

                if( Engine.isKeyPressed( 85 ) )
                {
                    Engine.keyState = 0;
                    Engine.fullRepaint = true;

                    GameState.startPrompt = false;
                    GameState.titleText = GameState.MENU[GameState.selection - 1];
                    GameState.descriptionText = GameState.MENU_DESC[GameState.selection - 1];
                }
            }
        }
    }

    // --------------------------- Score list -----------------------------

    protected static void drawScoreList()
    {
        int topLine = 55;

        Engine.drawText( Engine.graphics, Engine.getText( 240 ), 120, topLine, 0, 18, 2 );

        // Each result takes four entries: home slot, away slot, home goals and away goals. The
        // first entry of -1 ends the list, and at most half of resultLimit entries are scanned.
        for( Engine.resultCount = 0; Engine.resultCount < Engine.resultLimit >> 1; ++Engine.resultCount )
            if( Engine.results[Engine.resultCount << 2] == -1 )
                break;

        Engine.rowY = topLine;

        for( int i = GameState.selection; i < Engine.resultCount && i < GameState.selection + 8; ++i )
        {
            // rowY moves down 21 pixels before each row, so the first row sits one row below the
            // title line. Rows at 276 or below are clipped.
            if( ( Engine.rowY += 21 ) >= topLine + 21 && Engine.rowY < 276 )
            {
                boolean left = Engine.results[( i << 2 ) + 2] > Engine.results[( i << 2 ) + 3];
                boolean tie = Engine.results[( i << 2 ) + 2] == Engine.results[( i << 2 ) + 3];

                // Both slot fields keep only the low six bits (0x3f) as the index into the teams. The
                // user's club's badge shows for 5 of every 10 frames.
                if( ( Engine.results[i << 2] & 0x3f ) != Engine.userSlot || Engine.frameCounter % 10 < 5 ) // The user's club blinks
                {
                    Engine.drawTeamBadge( Engine.graphics, Engine.competitionTeams[Engine.results[i << 2] & 0x3f], 34, Engine.rowY + 1 );
                    Engine.drawFlagFrame( Engine.graphics, 34, Engine.rowY + 1 );
                }

                Engine.drawText( Engine.graphics, Engine.clubName( Engine.competitionTeams[Engine.results[i << 2] & 0x3f] ), 56, Engine.rowY + 2, 0, 1, left ? 2 : 0 );

                if( ( Engine.results[( i << 2 ) + 1] & 0x3f ) != Engine.userSlot || Engine.frameCounter % 10 < 5 ) // The user's club blinks
                {
                    Engine.drawTeamBadge( Engine.graphics, Engine.competitionTeams[Engine.results[( i << 2 ) + 1] & 0x3f], 191, Engine.rowY + 1 );
                    Engine.drawFlagFrame( Engine.graphics, 191, Engine.rowY + 1 );
                }

                Engine.drawText( Engine.graphics, Engine.clubName( Engine.competitionTeams[Engine.results[( i << 2 ) + 1] & 0x3f] ), 184, Engine.rowY + 2, 0, 4, !left && !tie ? 2 : 0 );
                Engine.drawText( Engine.graphics, Engine.results[( i << 2 ) + 2] + " : " + Engine.results[( i << 2 ) + 3], 121, Engine.rowY + 2, 0, 2, 0 );
            }
        }

        GameState.selection = Engine.scrollList( 1, 16, GameState.selection, Engine.resultCount, true, 0, 8 );
    }

    public static void updateScroll()
    {
        int pixels = Engine.resultLimit;

        if( Engine.stage >= 3 && ( Engine.phase == 2 || Engine.phase == 3 ) || Engine.round == 5 && Engine.phase == 3 )
        {
            if( Engine.subPhase == 3 && Engine.phase == 2 )
                Engine.setEventFlag( 16 );

            GameState.drawMap( true, 1, true );
            Engine.drawTieBoard( true, Engine.competitionTeams, Engine.stage );
        }
        else
        {
            GameState.savedPhase = Engine.phase;
            GameState.drawMap( true, 1, true );
            Engine.drawPhaseBoard( Engine.phase, true, true, 38 );
        }

        // In the continental cup's group stage the table does not scroll: left and right turn to
        // another group.
        if( Engine.screenMode != 2 && Engine.stage < 3 && Engine.phase == 3 && Engine.round < 5 )
        {
            Engine.scrollOffset = 0;
            Engine.viewedGroup = Engine.cycleValue( 64, 4, Engine.viewedGroup, 8, false );
            return;
        }

        if( Engine.isKeyPressed( 1 ) )
        {
            Engine.scrollOffset -= 10;

            if( Engine.scrollOffset <= 0 )
                Engine.scrollOffset = 0;
        }
        else if( Engine.isKeyPressed( 16 ) )
        {
            Engine.scrollOffset += 10;

            if( Engine.scrollOffset >= pixels )
                Engine.scrollOffset -= 10;
        }
    }

    // Returns the group whose slots contain the user's club, or 0 if none does
    public static int findCurrentRow()
    {
        for( int row = 0; row < 8; ++row )
        {
            byte[] slots = GameState.getLayoutRow( 4, row );

            for( int col = 0; col < 4; ++col )
                if( ( row << 2 ) + slots[col + Engine.scrollOffset] == Engine.userSlot )
                    return row;
        }

        return 0;
    }


    // Turn processing: each call advances the step counter and runs the stage it selects.

    public static void gameStep() {

        try {
            World.beginStep();
            int pos = GameState.stepCounter++;
            switch (pos) {
                case 0:
                    break;
                case 2:
                    // each squad slot's condition counter, in its low five bits, recovers one step
                    for (int cell = 0; cell < World.squadCondition.length; cell++) {
                        // An empty slot (-1) is never advanced. Without the second test its low
                        // bits (31) would fail the first test anyway, but the check keeps it
                        // unchanged on purpose.
                        if ((World.squadCondition[cell] & 31) * 5 < 99 && World.squadCondition[cell] != -1) {
                            World.squadCondition[cell] = (short) ((World.squadCondition[cell] & 2016) | ((World.squadCondition[cell] & 31) + 1));
                        }
                    }
                    break;
                case 4:
                    if (World.matchToday && !GameState.silentStep) {
                      World.queueMessage(110, World.opponentClub, GameState.reportClub, GameState.reportPlayer, -1,-1,-1,-1,-1, World.stage, GameState.reportResult);
                      if (World.stageIndex > 0) {
                          if (World.stageMarks[World.stageIndex] == 0 && World.stageMarks[World.stageIndex - 1] != 0) {
                              if (World.stage == 1) {
                                  GameState.postNews(50, 574, World.opponentClub, -1, -1, -1, -1, -1, -1, -1, -1,-1);
                              }
                          }
                      }
                    }
                    break;
                case 6:
                    // A squad of fewer than 16 players ends the game with reason 4 before any other turn
                    // work.
                    if (World.getMemberCount(World.playerTeam) < 16) {
                        World.endReason = 4;
                        World.gameOver = true;
                        ScreenManager.switchTo(71);
                        break;
                    }
                    if (!World.turnActive) {
                        break;
                    }
                    if (World.period == 0 && World.phase == 2) {
                        if ((World.year - 2009) == 49 || (World.year - (GameState.yearOffset + 1947)) == 70) {
                            GameState.postNews(16, -1, -1,-1,-1,-1,-1,-1,-1,-1,-1,-1);
                        }
                    }
                    if (World.period == 10) {
                        break;
                    }
                    if (World.period == 11 && World.phase != 0) {
                        if (World.phase == 1) {
                            refreshBoard(true);
                            break;
                        }
                        if (World.phase == 2) {
                            // getMemberCount is evaluated again on each pass. The loop body does not
                            // change ownership, so the count stays fixed.
                            for (int idx = 0; idx < World.getMemberCount(World.playerTeam); idx++) {
                                int player = World.ownedAt(World.playerTeam, idx);
                                World.setPlayerStat(player, 3, World.playerStat(player, 3) - 1);
                            }
                            collectSelectable(true);
                            for (int idx = 0; idx < World.getMemberCount(World.playerTeam); idx++) {
                                World.refreshOwned(idx);
                            }
                            break;
                        }
                        if (World.phase == 3) {
                            if (World.year - 2009 < 49 && World.year - (GameState.yearOffset + 1947) < 70) {
                                ScreenManager.switchTo(133);
                                advanceTimer();
                                break;
                            }
                            World.endReason = 3;
                            World.gameOver = true;
                            ScreenManager.switchTo(71);
                            break;
                        }
                        if (World.phase == 7) {
                            // releasePlayer inside the loop shrinks the squad, so idx steps
                            // back to examine the player that shifts into the freed index.
                            for (int idx = 0; idx < World.getMemberCount(World.playerTeam); idx++) {
                                int player = World.ownedAt(World.playerTeam, idx);
                                int age = World.getPlayerAge(player);
                                int years = World.playerStat(player, 3);
                                if (age >= 40 || years == 0) {
                                    World.releasePlayer(player);
                                    sortSlotLinks(World.playerTeam);
                                    idx--;
                                }
                            }
                            ScreenManager.switchTo(69);
                            break;
                        }
                        if (World.phase == 6) {
                            World.campaignRunning = false;
                            advanceTimer();
                            ScreenManager.switchTo(134);
                            break;
                        }
                    }
                    break;
                case 8:
                    if (World.turnActive && GameState.aiReady && World.period >= 1 && World.period <= 10) {
                        refreshBoard(false);
                        World.applyOrders(World.leagueIndex, true, false);
                    }
                    break;
                case 10:
                    if (World.turnActive && GameState.aiReady) {
                        advanceTimer();
                    }
                    break;
                case 12:
                    if (World.turnActive && GameState.aiReady && (World.period == 0 || World.period == 1 || World.period == 6)) {
                        if (World.phase % 3 == 0) {
                            int[] pick = new int[30];
                            for (int i = 0; i < pick.length; i++) {
                                pick[i] = -1;
                            }
                            int nPick = 0;
                            for (int attempt = 0; attempt < World.randomInt(0, 3); attempt++) {
                                // The index is drawn over the whole squad. An index that
                                // yields -1 is skipped.
                                int pid = World.ownedAt(World.playerTeam, World.randomInt(0, World.getMemberCount(World.playerTeam) - 1));
                                if (pid == -1) {
                                    continue;
                                }
                                int mk = World.flagsOf(pid);
                                int lk = (World.playerStat(pid, 4) == 1 ? 1 : 0);
                                if (mk == 0 && lk == 0) {
                                    pick[nPick] = pid;
                                    nPick++;
                                }
                            }
                            int[] pick2 = new int[10];
                            int nPick2 = 0;
                            int[][] sentPairs = new int[3][2];
                            for (int p = 0; p < nPick; p++) {
                                if (pick[p] == -1) {
                                    continue;
                                }
                                // pick2 is not reset between picks, so players gathered for
                                // earlier picks stay candidates, up to the ten slots. A club
                                // qualifies when money / 10 * 6 is more than the player's value;
                                // for example, money of 250 gives 150.
                                for (int club = 0; club < World.clubCount; club++) {
                                    if (club != World.playerTeam && World.getMemberCount(club) <= 25
                                            && (World.getBudget(club) / 10) * 6 > World.getPlayerValue(pick[p])
                                            && nPick2 < pick2.length) {
                                        pick2[nPick2] = club;
                                        nPick2++;
                                    }
                                }
                                short tid = -1;
                                int ok = 1;
                                if (nPick2 != 0) {
                                    tid = (short) pick2[World.randomInt(0, nPick2 - 1)];
                                    for (int prev = 0; prev < p; prev++) {
                                        if (sentPairs[prev][0] == tid && sentPairs[prev][1] == pick[p]) {
                                            ok = 0;
                                        }
                                    }
                                    // Offers are never sent while the user's squad has 16 players
                                    // or fewer. This matches the loss check in stage 6, which ends
                                    // the game below 16.
                                    if (World.getMemberCount(World.playerTeam) <= 16) {
                                        ok = 0;
                                    }
                                } else {
                                    ok = 0;
                                }
                                if (ok != 0) {
                                    GameState.issueCommand(
                                            4,
                                            tid,
                                            World.playerTeam,
                                            pick[p],
                                            0);
                                    sentPairs[p][0] = tid;
                                    sentPairs[p][1] = pick[p];
                                }
                            }
                        }
                        // The bound uses <=, so one index past the last squad member is read. That
                        // slot is skipped when ownedAt returns -1.
                        for (int idx = 0; idx <= World.getMemberCount(World.playerTeam); idx++) {
                            int pid = World.ownedAt(World.playerTeam, idx);
                            if (pid == -1) {
                                continue;
                            }
                            int mk = World.flagsOf(pid);
                            int lk = (World.playerStat(pid, 4) == 1 ? 1 : 0);
                            if (mk != 1) {
                                continue;
                            }
                            if (lk != 0) {
                                continue;
                            }
                            GameState.candidateCount = 0;
                            int pow = World.getPlayerValue(pid);
                            int n = 0;
                            // candidates is filled from 0 for each player because candidateCount is
                            // reset just above. Each club with half its money above the
                            // player's value joins with three chances in four, if randomInt is
                            // inclusive.
                            for (int club = 0; club < World.clubCount; club++) {
                                if (World.getBudget(club) / 2 > pow
                                        && World.randomInt(0, 3) <= 2
                                        && club != World.playerTeam) {
                                    GameState.candidates[n++] = (short) club;
                                    GameState.candidateCount++;
                                }
                            }
                            int picks = (Actions.isEngaged(pid, -1, 6) ? 0 : World.randomInt(0, 3));
                            if (picks <= 0 || GameState.candidateCount <= 0) {
                                continue;
                            }
                            if (GameState.candidateCount > picks) {
                                // A random run of `picks` consecutive candidates is chosen. The
                                // start is at most count - picks, so the run can end on the last
                                // candidate.
                                int start = World.randomInt(0, GameState.candidateCount - picks);
                                for (int off = 0; off < picks; off++) {
                                    short target = GameState.candidates[start + off];
                                    if (!Actions.isAllied(target, pid) && World.getMemberCount(World.playerTeam) > 16) {
                                        GameState.issueCommand(4, target, World.playerTeam, pid, -1);
                                    }
                                }
                            } else if (World.getMemberCount(World.playerTeam) > 16) {
                                for (int c = 0; c < GameState.candidateCount; c++) {
                                    GameState.issueCommand(4,
                                    GameState.candidates[c],
                                    World.playerTeam, pid, -1);
                                }
                            }
                        }
                    }
                    break;
                case 14:
                    if (!GameState.aiReady) {
                        GameState.aiReady = true;
                        World.planTurn(World.period, World.leagueIndex, false, false);
                    }
                    break;
                case 18:
                    // The match is cleared before setupPhase, so matchToday afterwards reflects
                    // only what setupPhase set. The next stage, index and opponent are copied only
                    // after that, and resetTurnState reads World.stage as already updated.
                    World.clearMatch();
                    World.matchToday = false;
                    World.setupPhase(World.phase, false, World.period, 0, -1);
                    if (World.matchToday && !GameState.silentStep) {
                        World.queueMessage(109, World.competitionTeams[World.nextOpponentSlot], -1, -1, -1, -1, -1, -1, -1, -1, -1);
                    }
                    GameState.matchPending = true;
                    World.stage = World.nextStage;
                    World.stageIndex = World.nextStageIndex;
                    World.currentOpponentSlot = World.nextOpponentSlot;
                    resetTurnState();
                    break;
                case 20:
                    if (!GameState.silentStep) {
                        int ii = GameState.recordCount - 1;
                        int si = GameState.recordCount - 1;
                        while (ii >= 0) {
                            byte fp_type = -1;
                            entry: {
                                try {
                                    if (si >= GameState.recordCount || GameState.recordAt(si) == null
                                            || (GameState.currentRecord = GameState.recordAt(si))[21] == 1) {
                                        break entry;
                                    }
                                    fp_type = GameState.currentRecord[0];
                                } catch (Exception fpEx) {
                                    // ignored
                                }

                                try {
                                    // Records that have a positive type and a slot 16 of 2 or more
                                    // end here. If neither field 1 nor field 23 names the user's
                                    // club, they are left alone. Otherwise types 1 to 6 are
                                    // removed at once, so the later tests for types 2, 4 and 5
                                    // inside this block are never reached.
                                    if (fp_type > 0 && GameState.currentRecord[16] >= 2) {
                                        if ((World.readShort(GameState.currentRecord, 1) & 65535) != World.playerTeam
                                                && (World.readShort(GameState.currentRecord, 23) & 65535) != World.playerTeam) {
                                            break entry;
                                        }
                                        if (fp_type <= 6) {
                                            GameState.removeRecord(si);
                                            break entry;
                                        }
                                        if (fp_type == 2 && GameState.currentRecord[9] == 1) {
                                            GameState.currentRecord[9] = 0;
                                            break entry;
                                        }
                                        if (fp_type == 5 && GameState.currentRecord[9] == -1) {
                                            GameState.currentRecord[9] = 0;
                                            break entry;
                                        }
                                        if (fp_type == 4) {
                                            GameState.removeRecord(si);
                                        }
                                        break entry;
                                    }
                                } catch (Exception fpEx) {
                                    // ignored
                                }

                                try {
                                    if (fp_type == 15
                                            && ((GameState.currentRecord[4] > 2
                                                    || GameState.currentRecord[4] < 0) && GameState.currentRecord[17] <= 3)) {
                                        GameState.currentRecord[4] = 1;
                                    }

                                    // A type 7 record survives only while slot 16 is negative and
                                    // the player in field 3 still belongs to the user's club.
                                    // Otherwise it is removed before the type switch.
                                    if (fp_type == 7
                                            && (GameState.currentRecord[16] >= 0 || World.ownerOf(World.readShort(GameState.currentRecord, 3)) != World.playerTeam)) {
                                        GameState.removeRecord(si);
                                        break entry;
                                    }
                                } catch (Exception fpEx) {
                                    // ignored
                                }

                                try {
                                    switch (fp_type) {
                                    case 1:
                                        if (World.period == 2 || World.period == 7) {
                                            GameState.currentRecord[20] = 0;
                                        } else {
                                            if (GameState.currentRecord[20] == -1) {
                                                GameState.issueCommand(
                                                        2,
                                                        -1, -1, -1, 1);
                                                GameState.currentRecord[20] = 0;
                                            }
                                            GameState.removeRecord(ii);
                                        }
                                        break;
                                    case 2:
                                        if (GameState.currentRecord[10] == 1
                                                && GameState.currentRecord[9] != 99
                                                && GameState.currentRecord[20] == -1) {
                                            GameState.currentRecord[20] = 3;
                                            short player = World.readShort(GameState.currentRecord, 3);
                                            // The player keeps only its low four flag bits and gains
                                            // bits 32 and 128.
                                            World.setFlags(player, 32
                                                    | 128
                                                    | (World.flagsOf(player) & 15));
                                            GameState.currentRecord[9] = 99;
                                            GameState.releaseFee(GameState.currentRecord);
                                        }
                                        break;
                                    case 3:
                                        if (GameState.currentRecord[16] != 0) {
                                            Actions.detachRecord(ii);
                                            if (GameState.currentRecord[21] != 1) {
                                                int score = Actions.evaluateRecord(GameState.currentRecord);
                                                GameState.currentRecord[15] = (byte) score;
                                                GameState.currentRecord[0] = (byte) fp_type;
                                                GameState.currentRecord[18] = (byte) World.period;
                                                GameState.currentRecord[19] = (byte) World.phase;
                                                GameState.currentRecord[21] = 1;
                                                Actions.submitRecord(GameState.currentRecord);
                                            }
                                        }
                                        break;
                                    case 4:
                                        if ((World.readShort(GameState.currentRecord, 23) & 65535) != World.playerTeam) {
                                            GameState.removeRecord(ii);
                                            GameState.issueCommand(5, -1, -1, -1, 1);
                                        }
                                        break;
                                    case 5:
                                        if (GameState.currentRecord[9] == -1) {
                                            if (World.period == 2 || World.period == 7) {
                                                GameState.currentRecord[9] = 0;
                                            } else if (GameState.currentRecord[16] != -1) {
                                                GameState.removeRecord(ii);
                                                GameState.issueCommand(6, -1, -1, -1, 1);
                                            }
                                        }
                                        break;
                                    case 6:
                                        if (GameState.currentRecord[15] != 99) {
                                            int owner = World.readShort(GameState.currentRecord, 1) & 65535;
                                            int target = World.readShort(GameState.currentRecord, 23) & 65535;
                                            short player = World.readShort(GameState.currentRecord, 3);
                                            int price = World.readInt(GameState.currentRecord, 11);
                                            if ((GameState.currentRecord[15] & 255) > 1) {
                                                int result = World.transferPlayer(
                                                        player,
                                                        target,
                                                        owner,
                                                        World.readInt(GameState.currentRecord, 5),
                                                        price,
                                                        GameState.currentRecord[17]);
                                                int amount = World.readInt(GameState.currentRecord, 5);
                                                if (result < 0) {
                                                    if (target == World.playerTeam) {
                                                        GameState.postNews(63, 587, -1, owner,
                                                                    -1, player,
                                                                    -1, -1,
                                                                    GameState.currentRecord[10],
                                                                    amount,
                                                                    -1,
                                                                    -1);
                                                        GameState.postNews(61, 585, -1, -1, -1, player, -1, -1,
                                                                    -1, amount,
                                                                    -1, -1);
                                                    }
                                                    break;
                                                }
                                                if (target == World.playerTeam
                                                        && result >= 0 && result < 3) {
                                                    if (GameState.currentRecord[0] == 3
                                                            && GameState.currentRecord[15] == 1) {
                                                        GameState.currentRecord[15] = -1;
                                                    }
                                                    GameState.postNews(
                                                            65,
                                                            fp_type, owner,
                                                            target, result,
                                                            player, -1, -1,
                                                            -1, -1, -1,
                                                            -1);
                                                    GameState.currentRecord[16] = 2;
                                                }
                                                World.setTransferStatus(player, 2);
                                                break;
                                            }
                                            if (GameState.currentRecord[15] == 0
                                                    && (World.readShort(GameState.currentRecord, 23) & 65535) == World.playerTeam) {
                                                World.setFlags(player, 32
                                                            | 128
                                                            | (World.flagsOf(player) & 15));
                                            }
                                        }
                                        break;
                                    case 7: {
                                        if (GameState.currentRecord[16] == -1) {
                                            short player = World.readShort(GameState.currentRecord, 3);
                                            int price = World.readInt(GameState.currentRecord, 11);
                                            int base = World.getPlayerWage(player);
                                            GameState.currentRecord[16] = 0;
                                            // If the club cannot cover the gap between the wage
                                            // offered and the player's wage, slot 16 is set to 3 and
                                            // command 23 is issued instead of resolving the trade.
                                            // For example, with a price of 500, a base of 300 and
                                            // funds of 150, the gap is 200, which is more than
                                            // 150, so the trade is deferred.
                                            if (World.fundsOf(World.playerTeam) < price - base) {
                                                GameState.currentRecord[16] = 3;
                                                GameState.issueCommand(
                                                        23,
                                                        player, price,
                                                        GameState.currentRecord[17], 1);
                                                break;
                                            }
                                        }
                                        int owner = World.readShort(GameState.currentRecord, 1) & 65535;
                                        short player = World.readShort(GameState.currentRecord, 3);
                                        int price = World.readInt(GameState.currentRecord, 11);
                                        byte level = GameState.currentRecord[17];
                                        int outcome;
                                        // An outcome of 55 or more always succeeds. An outcome
                                        // from 50 to 54 succeeds on a coin flip, using the low bit
                                        // of a random int. Anything lower fails and sets the
                                        // player's contract years (record byte 3) to zero.
                                        if ((outcome = Actions.resolveTrade(player, price, level, owner, owner, false)) >= 55
                                                || (outcome >= 50 && (World.random.nextInt() & 1) != 0)) {
                                            int base = World.getPlayerWage(player);
                                            World.spentThisTurn += World.scaleCost(price
                                                    - base);
                                            GameState.currentRecord[15] = (byte) outcome;
                                            World.setPlayerWage(player, price);
                                            World.setPlayerStat(player, 3, level);
                                            World.setFlags(player, 0);
                                        } else {
                                            GameState.currentRecord[15] = 0;
                                            World.setPlayerStat(player, 3, 0);
                                        }
                                        Actions.detachRecord(ii);
                                        GameState.currentRecord[18] = (byte) World.period;
                                        GameState.currentRecord[19] = (byte) World.phase;
                                        Actions.submitRecord(GameState.currentRecord);
                                        break;
                                    }
                                    case 23:
                                    case 24:
                                        if (GameState.currentRecord[20] == -1) {
                                            short player = World.readShort(GameState.currentRecord, 3);
                                            int owner = World.ownerOf(player);
                                            if (fp_type == 23 && owner == World.playerTeam) {
                                                World.setFlags(player, 2);
                                            } else {
                                                World.setTransferStatus(player, 2);
                                            }
                                            Actions.detachRecord(ii);
                                            GameState.currentRecord[18] = (byte) World.period;
                                            GameState.currentRecord[19] = (byte) World.phase;
                                            GameState.currentRecord[20] = 0;
                                            Actions.submitRecord(GameState.currentRecord);
                                        }
                                        break;
                                    case 116:
                                        if (GameState.currentRecord[16] == -1 && GameState.currentRecord[9] > 0) {
                                            if (GameState.currentRecord[20] == 1) {
                                                int owner = World.playerTeam & 65535;
                                                int target = World.readShort(GameState.currentRecord, 23) & 65535;
                                                short player = World.readShort(GameState.currentRecord, 3);
                                                int amount = World.readInt(GameState.currentRecord, 5);
                                                int price = World.readInt(GameState.currentRecord, 11);
                                                byte level = GameState.currentRecord[17];
                                                // If the fee is more than the user's money, the
                                                // transfer is not made. Type 3 records of the
                                                // user's club on the same player are
                                                // cleared in slot 15, and command 24 is issued
                                                // instead.
                                                if (amount > World.getBudget(World.playerTeam)) {
                                                    for (int other = 0; other < GameState.recordCount; other++) {
                                                        byte[] otherRecord = GameState.recordAt(other);
                                                        if (otherRecord[0] == 3
                                                                && World.playerTeam == (World.readShort(otherRecord, 1) & 65535)
                                                                && player == World.readShort(otherRecord, 3)) {
                                                            otherRecord[15] = 0;
                                                        }
                                                    }
                                                    GameState.issueCommand(
                                                            24,
                                                            owner,
                                                            target, player,
                                                            amount);
                                                    break;
                                                }
                                                int result = World.transferPlayer(player, target, owner,
                                                        World.readInt(GameState.currentRecord, 5),
                                                        price, level);
                                                if (result < 0) {
                                                    GameState.postNews(62, 586, owner,
                                                                target, -1, player,
                                                                -1, -1,
                                                                GameState.currentRecord[10],
                                                                amount,
                                                                -1,
                                                                -1);
                                                    break;
                                                }
                                                if ((target == World.playerTeam
                                                                || owner == World.playerTeam)
                                                        && result >= 0
                                                        && result < 3) {
                                                    GameState.postNews(
                                                            65,
                                                            fp_type, owner,
                                                            target, result,
                                                            player, -1, -1,
                                                            -1, -1, -1,
                                                            -1);
                                                    GameState.currentRecord[16] = 2;
                                                }
                                                World.setTransferStatus(player, 2);
                                            } else if (GameState.currentRecord[20] == 3) {
                                                // randomInt(0, 100) at or below 30 moves the
                                                // record to state 4; any other roll resets it to -1.
                                                // In both branches the record is removed and
                                                // submitted again with the current period and phase.
                                                int roll = World.randomInt(0, 100);
                                                if (roll <= 30) {
                                                    GameState.currentRecord[20] = 4;
                                                    GameState.currentRecord[16] = 0;
                                                    GameState.currentRecord[18] = (byte) World.period;
                                                    GameState.currentRecord[19] = (byte) World.phase;
                                                    GameState.removeRecord(ii);
                                                    Actions.submitRecord(GameState.currentRecord);
                                                } else {
                                                    GameState.currentRecord[20] = -1;
                                                    GameState.currentRecord[16] = -1;
                                                    GameState.currentRecord[18] = (byte) World.period;
                                                    GameState.currentRecord[19] = (byte) World.phase;
                                                    GameState.removeRecord(ii);
                                                    Actions.submitRecord(GameState.currentRecord);
                                                }
                                            }
                                        }
                                        break;
                                    default:
                                        // short records count down in slot 17 and expire at zero
                                        if (GameState.currentRecord.length == 20) {
                                            GameState.currentRecord[17]--;
                                            if (GameState.currentRecord[17] <= 0) GameState.removeRecord(ii);
                                        }
                                        break;
                                    }
                                } catch (Exception fpEx2) {
                                    // ignored
                                }

                                try {
                                    if (fp_type >= 6
                                            || (fp_type < 6 && GameState.currentRecord[16] < 1)) {
                                        GameState.currentRecord[16]++;
                                    }

                                    if (fp_type == 1 || fp_type == 3
                                            || fp_type == 2) {
                                        if (GameState.currentRecord[16] != -1) {
                                            GameState.currentRecord[16]++;
                                        }
                                    }

                                    if (GameState.currentRecord[0] == 3 && GameState.currentRecord[15] == 1) {
                                        GameState.currentRecord[16] = 2;
                                    }

                                    // mark the record as gone when it is no longer in the list
                                    for (int pos2 = 0; pos2 < GameState.recordCount; pos2++) {
                                        if (GameState.recordAt(pos2) == GameState.currentRecord) {
                                            break;
                                        }
                                        if (pos2 == GameState.recordCount - 1) {
                                            GameState.currentRecord[0] = -1;
                                        }
                                    }
                                } catch (Exception fpEx3) {
                                    // ignored
                                }
                            }
                            ii--;
                            si--;
                        } // end while

                        if (World.phase == 0
                                && (World.period == 2
                                        || World.period == 7)) {
                            int hadAlert = 0;
                            for (int slot = 0; slot < World.alertSlots.length; slot++) {
                                if (World.alertSlots[slot] != -1) {
                                    hadAlert = 1;
                                }
                                World.alertSlots[slot] = -1;
                            }
                            if (hadAlert != 0) {
                                GameState.postNews(64, 588, -1, -1,
                                            -1, -1,
                                            -1, -1, -1, -1,
                                            -1, -1);
                            }
                            GameState.postNews(57, 581, -1, -1, -1, -1,
                            		-1, -1, -1, -1, -1, -1);
                        }
                    }
                    break;
                case 22:
                    if (!GameState.silentStep) {
                        GameState.movesMade = 0;
                        GameState.matchesPlayed = 0;
                        GameState.tradesMade = 0;
                        GameState.treatiesMade = 0;
                        GameState.eventsSeen = 0;
                    }
                    break;
                case 36:
                {
                    if (World.period == 0) {
                        GameState.selectedRecord = -1;
                    }
                    GameState.redrawPending = false;
                    recalcListRange();
                    if (GameState.waitingForReply) {
                        boolean found = false;
                        int idx = 0;
                        while (idx < GameState.trackedCount) {
                            byte[] tracked = GameState.recordAt(GameState.trackedRecords[idx]);
                            if (tracked[0] != 4 || tracked[20] != -1 || tracked[16] != 0) {
                                idx++; continue;
                            }
                            found = true;
                            break;
                        }
                        GameState.waitingForReply = !found;
                    }
                    GameState.flushRecords();
                    if (World.matchToday) {
                        if (!GameState.silentStep) {
                            GameState.issueCommand(12, -1, -1, -1, -1);
                            GameState.issueCommand(25, -1, -1, -1, -1);
                        }
                        // Outside a campaign, a match clears the wait and goes to screen 133.
                        // Inside one, progress is saved first.
                        if (!World.campaignRunning)
                        {
                            GameState.waitingForReply = false;
                            ScreenManager.switchTo(133);
                        } else {
                            saveProgress();
                            ScreenManager.switchTo(136);
                        }
                    }
                    else if (GameState.recordCount > 0) {
                        saveProgress();
                        boolean pending = hasActiveItem();
                        if (!GameState.waitingForReply) {
                            if (pending) ScreenManager.switchTo(133);
                            else ScreenManager.switchTo(134);
                        } else if (pending) {
                            ScreenManager.switchTo(133);
                        } else {
                            ScreenManager.switchTo(136);
                        }
                    } else {
                        saveProgress();
                        if (!GameState.waitingForReply) {
                            ScreenManager.switchTo(134);
                        } else {
                            ScreenManager.switchTo(136);
                        }
                    }
                    GameState.silentStep = false;
                    World.endStep();
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            // ignored
        }
    }

    private static void resetTurnState() {
        World.turnActive = false;
        World.actionCount = 0;
        World.moveCount = 0;
        if (World.stage >= 1 && World.stage <= 3) {
            World.stageResults[World.stage - 1] = (byte) World.lastResult;
            World.stageProgress[World.stage - 1] = (World.nextStageIndex == 0 ? -1 : (byte) World.stageIndex);
            World.stageTimers[World.stage - 1] = 0;
        }
        GameState.turnTimer = 0;
    }

    // Stores this turn's statistics at slot phase + (period << 3).
    public static void recordStats() {
        World.statIncome[World.phase + (World.period << 3)] = World.incomeOf(World.playerTeam)
                - World.spentThisTurn;
        World.statBudget[World.phase + (World.period << 3)] =
                World.getBudget(World.playerTeam) / 10;
        // The score is (money + net income * 12 + score gain) / 10, using integer division. For
        // example, (400 + 50 * 12 + 30) / 10 = 103.
        World.statScore[World.phase + (World.period << 3)] = (World
                .getBudget(World.playerTeam)
                + (World.incomeOf(World.playerTeam)
                        - World.spentThisTurn)
                        * 12
                + (GameState.scoreEnd - GameState.scoreStart))
                / 10;
    }


    private static void advanceTimer() {
        if (++GameUtil.roundInPhase == 8) {
            GameUtil.roundInPhase = 0;
            ++GameUtil.phase;
            if (GameUtil.phase == 6) {
                ++GameUtil.year;
            }
            // The season ends after phase 11: phase wraps to 0 and a new season begins.
            if (GameUtil.phase == 12) {
                GameUtil.phase = 0;
                GameUtil.newSeason(false);
            }
            // The news fires as a transfer window opens, at phase 0 and at phase 6.
            if (GameUtil.phase == 0 || GameUtil.phase == 6) {
                GameUtil.addNewsItem(119, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1);
                GameState.showMessage(56, 580, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1);
            }
            GameUtil.updateSchedule(GameUtil.phase, GameUtil.leagueIndex, false, false);
        }
        World.period = GameUtil.currentPeriod = GameUtil.mode = GameUtil.phase; World.phase = GameUtil.currentDay = GameUtil.roundInPhase; GameCore.currentYear = GameUtil.year;
        recordStats();
    }
    
    private static void refreshBoard(boolean announce) {
        try {
            GameUtil.reportEvents = false;
            for (int i = 0; i < GameUtil.LEAGUES; ++i) {
                if (i == GameUtil.leagueIndex) {
                    continue;
                }
                GameUtil.simulateLeague(i, true, false);
                GameUtil.syncCompetition(false, i, false);
                GameUtil.activeCompetition = i;
                PlayerData.simulateMatchday(false);
                GameUtil.syncCompetition(false, GameUtil.activeCompetition, true);
                boolean inLowerLeague = (GameUtil.leagueIndex & 1) != 0 && GameUtil.leagueIndex < 10;
                if (i >= 10) {
                    announce = false;
                }
                if (announce) {
                    // only the league paired with the player's one reports promoted or relegated teams
                    if ((GameUtil.leagueIndex & 1) == 0 && i == GameUtil.leagueIndex + 1 || (GameUtil.leagueIndex & 1) != 0 && i == GameUtil.leagueIndex - 1) {
                        byte[] order = GameState.orderBuffer(GameUtil.leagueSizes[i], 0);
                        if (i < 10) {
                            for (int j = 0; j < 3; ++j) {
                                if (!inLowerLeague) {
                                    if (i != GameUtil.leagueIndex + 1) continue;
                                    GameState.pushNotification(18, GameUtil.competitionTeams[order[j]], 0, -1, -1);
                                    continue;
                                }
                                if (i != GameUtil.leagueIndex - 1) continue;
                                GameState.pushNotification(19, GameUtil.competitionTeams[order[GameUtil.leagueSizes[i] - 1 - j]], 1, -1, -1);
                            }
                        }
                    }
                }
            }
            for (int i = 0; i < 8; ++i) {
                if (i << 1 == (GameUtil.leagueIndex & 0xFFFE)) continue;
                GameUtil.activeCompetition = i;
                for (int j = 0; j < 16; ++j) {
                    GameUtil.competitionTeams[j] = GameUtil.cupGroupTeams[(i << 4) + j];
                }
                GameUtil.syncCompetition(true, i, false);
                PlayerData.simulateMatchday(true);
                GameUtil.syncCompetition(true, GameUtil.activeCompetition, true);
            }
        } catch (Exception ignored) {
        }
    }
        
    private static void collectSelectable(boolean notify) {
        int player;
        GameState.selectedPlayerCount = 0;
        int count = 0;
        for (int i = 0; i < GameUtil.getMemberCount(GameUtil.playerTeam); ++i) {
            if ((player = GameUtil.squadMember(GameUtil.playerTeam, i)) == -1) continue;
            int years = GameUtil.playerStat(player, 3);
            int age = GameUtil.getPlayerAge(player);
            // Only players with no contract years left and under 40 are collected.
            if (years > 0 || age >= 40) continue;
            GameState.selectedPlayers[count++] = (short)player;
            GameState.selectedPlayerCount++;
        }
        if (GameState.selectedPlayerCount != 0 && notify) {
            GameState.pushNotification(8, -1, -1, -1, -1);
        }
    }
    static void recalcListRange() {
        GameState.selectedMessage = 0;
        GameState.messageScroll = 0;
        GameState.visibleMessageCount = 0;
        GameState.unreadMessageCount = 0;
        for (int i = 0; i < GameState.visibleMessages.length; ++i) {
            GameState.visibleMessages[i] = -1;
        }
        int lastUnread = -1;
        int index = GameState.messageCount - 1;
        int slot = 0;
        while (index >= 0) {
            GameState.currentMessage = GameState.getMessage(index);
            if (GameBoard.matchesFilter(GameState.currentMessage)) {
                GameState.visibleMessages[slot++] = (byte)index;
                ++GameState.visibleMessageCount;
                if (GameState.currentMessage[0] == 8) {
                    GameState.offerMessageIndex = index;
                }
                if ((GameState.currentMessage[19] & 240) == 0) {
                    lastUnread = GameState.visibleMessageCount - 1;
                    ++GameState.unreadMessageCount;
                }
            }
            --index;
        }
        if (GameState.visibleMessageCount <= 6) {
            GameState.messageScroll = 0;
            GameState.selectedMessage = lastUnread == -1 ? 0 : lastUnread;
        } else if (lastUnread == -1) {
            GameState.messageScroll = 0;
            GameState.selectedMessage = 0;
        } else {
            GameState.messageScroll = lastUnread - 6 + 1 <= 0 ? 0 : (lastUnread + 1) / 6 * 6 - 1;
            GameState.selectedMessage = lastUnread;
        }
        if (GameState.messageScroll < 0) {
            GameState.messageScroll = 0;
        }
        if (GameState.pendingSelection != 0) {
            GameState.selectedMessage = GameState.pendingSelection;
            GameState.pendingSelection = 0;
        }
        if (GameState.pendingScroll != 0) {
            GameState.messageScroll = GameState.pendingScroll;
            GameState.pendingScroll = 0;
        }
        GameState.listSize = GameState.trackedCount = GameState.visibleMessageCount; GameState.selectedIndex = GameState.selectedMessage; GameState.firstVisible = GameState.messageScroll; GameState.unreadCount = GameState.unreadMessageCount;
    }
    static void finishMove() {
        if (GameUtil.autoPlay || GameUtil.competitionType == 2 && GameUtil.cupStage <= 2) {
            GameBoard.resetTurnState();
        }
        GameUtil.fixtureResults[(GameUtil.phase << 5) + 4 * GameUtil.roundInPhase] = -2;
        GameUtil.resultReady = true;
        if (GameUtil.autoPlay && GameUtil.skipMatch) {
            GameUtil.matchRunning = false;
            if (GameUtil.playerSlot != -1) {
                GameState.simulatingResult = true;
                GameState.eventRoll = -1;
                GameState.eventTarget = -1;
                GameBoard.resolveMove();
                GameState.simulatingResult = false;
            }
        } else if (!GameState.matchInterrupted) {
            GameBoard.prepareTurn(true);
        }
        MatchScreenController.enterScreen(136);
        if (GameUtil.competitionType != 0 && GameUtil.competitionType != 4 && GameUtil.competitionType != 5) {
            GameUtil.competitionFlags[GameUtil.competitionType - 1] = 1;
            for (int i = 0; i < 5; ++i) {
                GameUtil.lineup[i] = GameUtil.savedLineup[i];
            }
            GameUtil.matchEventCount = 0;
            GameUtil.matchEventIndex = 0;
        }
    }
    public static boolean hasActiveItem() {
        for (int i = GameState.messageCount - 1; i >= 0; --i) {
            GameState.currentMessage = GameState.getMessage(i);
            if ((GameState.currentMessage[19] & 240) != 0 || !GameBoard.matchesFilter(GameState.currentMessage)) continue;
            return true;
        }
        return false;
    }
    private static boolean matchesFilter(byte[] message) {
        byte type;
        if ((type = message[0]) == 7 && message[16] <= 0 || type > 7 && type != 23 && type != 24 || (type != 5 || (GameUtil.readShort(message, 23) & 65535) != GameUtil.playerTeam) && type > 0 && type != 1 && ((GameUtil.readShort(message, 1) & 65535) == GameUtil.playerTeam || (GameUtil.readShort(message, 23) & 65535) == GameUtil.playerTeam) && GameState.currentMessage[16] >= 0 && GameState.currentMessage[16] < 2 || type == 23 && message[20] == 0 || type == 24 && message[20] == -1) {
            return true;
        }
        return false;
    }
    private static void requestScreen(int screen) {
        GameState.nextScreen = screen;
        GameState.screenChangeRequested = true;
    }
    
    private static void drawAnimations() {
        GameState.drawBackground(0, 14);
        if (GameState.currentScreen != 8) {
            GameUtil.backgroundRenderer.draw(GameUtil.graphics, 15, 0, 0, 0, 0, 0);
        }
        if (GameState.animationId != -1) {
            AnimatedSprite sprite = GameUtil.animation;
            if (sprite.frames != null) {
                sprite.frames.drawFrame(GameUtil.graphics, sprite.sequence, sprite.frame, sprite.x, sprite.y, 0, 0, 0);
            }
            boolean looped = false;
            sprite.finished = false;
            if (sprite.frames != null) {
                int duration = sprite.frames.frameDuration(sprite.sequence, sprite.frame);
                if (duration != 0) {
                    ++sprite.tick;
                    if (duration <= sprite.tick) {
                        sprite.tick = 0;
                        ++sprite.frame;
                        looped = false;
                        if (sprite.frame > sprite.lastFrame) {
                            if (sprite.loopsLeft != -1 && sprite.loopsLeft <= 0) {
                                sprite.frame = sprite.frames.frameCount(sprite.sequence) - 1;
                            } else {
                                sprite.frame = 0;
                                looped = true;
                            }
                            sprite.finished = true;
                        }
                        if (looped && sprite.loopsLeft != -1) {
                            --sprite.loopsLeft;
                        }
                    }
                }
            }
            if (GameUtil.animation.finished) {
                if (GameUtil.animation.sequence == 6) {
                    GameUtil.animation.play(6);
                } else if (GameUtil.animation.sequence == 5) {
                    GameUtil.animation.play(10);
                } else if (GameUtil.animation.sequence == 4) {
                    GameUtil.animation.play(8);
                } else if (GameUtil.animation.sequence == 2) {
                    GameUtil.animation.play(7);
                }
            }
        }
        int i = 0;
        while (i < 8) {
            if ((GameState.slotFlags[i] & 2) != 0 || (GameState.slotFlags[i] & 4) != 0) {
                MatchScreenController.drawCursorIcons(GameState.slotPositions[i << 1], GameState.slotPositions[(i << 1) + 1]);
            }
            ++i;
        }
    }
    public static void setAnimation(int id) {
        if (id != GameState.animationId) {
            GameState.animationId = id;
            switch (id) {
                case 1: {
                    GameUtil.animation.play(6);
                    break;
                }
                case 2: {
                    GameUtil.animation.play(0);
                    break;
                }
                case 3: {
                    GameUtil.animation.play(1);
                    break;
                }
                case 4: {
                    GameUtil.animation.playWithLoops(2, 0);
                    break;
                }
                case 5: {
                    GameUtil.animation.play(3);
                    break;
                }
                case 6: {
                    GameUtil.animation.play(12);
                    break;
                }
                case 7: {
                    GameUtil.animation.playWithLoops(4, 0);
                    break;
                }
                case 8: {
                    GameUtil.animation.playWithLoops(5, 0);
                    break;
                }
                default: {
                    GameState.animationId = -1;
                }
            }
        }
    }
    
    public static void resolveMove() {
        GameUtil.resultReady = true;
        if (GameState.matchScore[0][0] != GameState.matchScore[1][0]) {
            if (GameState.matchScore[0][0] > GameState.matchScore[1][0]) {
                if (GameUtil.playerIsHome) {
                    GameUtil.matchOutcome = 3;
                } else {
                    GameUtil.matchOutcome = 1;
                }
            } else if (GameUtil.playerIsHome) {
                GameUtil.matchOutcome = 1;
            } else {
                GameUtil.matchOutcome = 3;
            }
        } else if (GameState.matchScore[0][0] == GameState.matchScore[1][0]) {
            GameUtil.matchOutcome = 2;
        }
        int home = GameUtil.playerIsHome ? GameUtil.playerSlot : GameUtil.opponentSlot;
        int away = GameUtil.playerIsHome ? GameUtil.opponentSlot : GameUtil.playerSlot;
        byte result = GameUtil.playMatch(home, away, true, true, true, GameUtil.difficulty - 1);
        GameUtil.playerResult = (result & 240) >> 4;
        int outcome = result & 15;
        ++GameUtil.leagueTable[home][5 - outcome];
        ++GameUtil.leagueTable[away][outcome + 1];
        if (outcome == 3) {
            GameUtil.leagueTable[home][1] += 3;
        } else if (outcome == 2) {
            ++GameUtil.leagueTable[home][1];
            ++GameUtil.leagueTable[away][1];
        } else {
            GameUtil.leagueTable[away][1] += 3;
        }
        if (GameUtil.competitionType == 2 && GameUtil.roundIndex <= 2) {
            GameUtil.playerResult = outcome;
        }
        GameBoard.prepareTurn(false);
        if (GameUtil.competitionType == 3 && GameUtil.qualificationPending && GameUtil.roundIndex == 5 && !GameUtil.qualificationDone) {
            GameUtil.advanceQualification();
        }
        int playerOutcome = outcome;
        int side = 1;
        int playerResult = GameUtil.playerResult;
        if (GameUtil.playerIsHome) {
            side = 0;
        } else {
            playerOutcome = 3 - playerOutcome + 1;
            playerResult = 3 - GameUtil.playerResult + 1;
        }
        // The match report's result (news 110); matchFacts set its club and player.
        GameState.reportResult = playerOutcome;
        if (GameUtil.competitionType == 4 || GameUtil.competitionType == 2 && GameUtil.tournamentRound <= 2 || GameUtil.competitionType == 3 && GameUtil.roundIndex == 12) {
            side = 2;
        }
        ++GameUtil.resultCounts[side * 3 + 3 - playerOutcome];
        int category = GameUtil.competitionType;
        boolean inLowerLeague = (GameUtil.leagueIndex & 1) != 0 && GameUtil.leagueIndex < 10;
        if (GameUtil.competitionType == 1 && inLowerLeague) {
            category = 0;
        }
        if (category == 5) {
            category = 0;
        }
        GameUtil.reputationPoints += GameUtil.resultRewards[category + (3 - playerOutcome) * 5];
        if (GameUtil.competitionType == 1) {
            byte[] order = GameState.orderBuffer(GameUtil.standingsSize, 0);
            int position = 0;
            while (position < order.length) {
                if (order[position] == GameUtil.playerSlot) {
                    GameUtil.seasonResults[0] = (byte)position;
                    GameUtil.leaguePositions[GameUtil.roundIndex] = (byte)position;
                    break;
                }
                ++position;
            }
            // last matchday of the double round robin
            if (GameUtil.matchdayCounters[0] == (GameUtil.leagueSizes[GameUtil.leagueIndex] - 1 << 1) - 1) {
                GameUtil.leagueHistory[GameUtil.year - 2009 - GameUtil.startYearOffset - 1] = (byte)(GameUtil.leaguePositions[GameUtil.roundIndex] + 1);
                if (GameUtil.leaguePositions[GameUtil.roundIndex] == 0) {
                    GameState.trophyWon = true;
                    int trophies = GameBoard.countMarkedFlags();
                    GameState.showMessage(trophies + 51 - 1, trophies + 575 - 1, -1, -1, -1, -1, -1, -1, -1, -1, GameUtil.difficulty, -1);
                    GameUtil.titleWon = true;
                    int recordIndex = GameUtil.competitionType - 1 << 1;
                    ++GameUtil.competitionRecord[recordIndex];
                } else if (GameUtil.leaguePositions[GameUtil.roundIndex] == 1) {
                    int recordIndex = GameUtil.competitionType - 1 << 1;
                    ++GameUtil.competitionRecord[recordIndex + 1];
                }
                if (GameUtil.leagueIndex < 10) {
                    position = 0;
                    while (position < 3) {
                        if (!inLowerLeague) {
                            GameState.pushNotification(19, GameUtil.competitionTeams[order[GameUtil.leagueSizes[GameUtil.leagueIndex] - 1 - position]], 0, -1, -1);
                        } else {
                            GameState.pushNotification(18, GameUtil.competitionTeams[order[position]], 1, -1, -1);
                        }
                        ++position;
                    }
                }
            }
        } else if (GameUtil.competitionType == 2 && GameUtil.roundIndex == 10 || GameUtil.competitionType == 4 || GameUtil.competitionType == 3 && GameUtil.roundIndex == 12) {
            int failed = 1;
            if (playerResult == 3) {
                GameUtil.seasonResults[GameUtil.competitionType - 1] = 1;
                GameUtil.reputationPoints += GameUtil.trophyRewards[category + 8];
                int recordIndex = GameUtil.competitionType - 1 << 1;
                ++GameUtil.competitionRecord[recordIndex];
                failed = 0;
                GameState.trophyWon = true;
                int trophies = GameBoard.countMarkedFlags();
                GameState.showMessage(trophies + 51 - 1, trophies + 575 - 1, -1, -1, -1, -1, -1, -1, -1, -1, GameUtil.difficulty, -1);
            } else {
                int recordIndex = GameUtil.competitionType - 1 << 1;
                ++GameUtil.competitionRecord[recordIndex + 1];
            }
            if (GameUtil.difficulty == 2) {
                GameUtil.cupHistoryLevelTwo[GameUtil.year - 2009 - GameUtil.startYearOffset] = (byte)failed;
            } else if (GameUtil.difficulty == 3) {
                GameUtil.cupHistoryLevelThree[GameUtil.year - 2009 - GameUtil.startYearOffset] = (byte)failed;
            } else {
                GameUtil.cupHistoryOtherLevels[GameUtil.year - 2009 - GameUtil.startYearOffset] = (byte)failed;
            }
        }
        GameUtil.applyResult(playerResult);
        int rank = 4;
        while (rank >= 0) {
            if (GameUtil.reputationPoints > GameUtil.rankThresholds[rank]) {
                GameUtil.managerRank = (byte)rank;
                break;
            }
            --rank;
        }
        if (GameUtil.competitionType != 0 && GameUtil.competitionType != 5 && GameUtil.competitionType != 4) {
            GameUtil.closeRound(true, GameUtil.competitionType);
            GameUtil.competitionFlags[GameUtil.competitionType - 1] = 1;
        }
        if (GameUtil.competitionType == 1 && GameUtil.leagueStarted == 0) {
            GameUtil.leagueStarted = 1;
        }
        GameUtil.lastCompetitionType = GameUtil.competitionType;
        GameUtil.lastRoundIndex = GameUtil.roundIndex;
        if (GameUtil.competitionType == 4) {
            GameUtil.lastRoundIndex = 0;
        }
        if (GameUtil.competitionType != 0 && GameUtil.competitionType != 5 && GameUtil.competitionType != 4) {
            GameUtil.recordRound(GameUtil.lastCompetitionType, true, GameUtil.lastRoundIndex);
        }
        System.arraycopy(GameUtil.pairings, 0, GameUtil.pairingsBackup, 0, 64);
        if (GameUtil.competitionType == 2 && GameUtil.roundIndex < 10 && GameUtil.roundIndex >= 0 || GameUtil.competitionType == 3 && GameUtil.roundIndex < 12) {
            if (GameUtil.competitionType == 2) {
                if (GameUtil.nationalCupActive) {
                    if (GameUtil.cupStage == 2 && GameUtil.leagueIndex >> 1 <= 2 || GameUtil.cupStage == 1 && GameUtil.leagueIndex >> 1 > 2) {
                        if (GameUtil.leagueIndex < 10) {
                            GameUtil.loadCupQualifiers(GameUtil.teamOrder, GameUtil.leagueIndex >> 1, false);
                        } else {
                            GameUtil.loadCupQualifiers(GameUtil.teamOrder, GameUtil.leagueIndex - 5, false);
                        }
                        GameUtil.setupCupDraw(3, true, GameUtil.teamOrder);
                    } else if (GameUtil.drawPending) {
                        GameUtil.setupCupDraw(GameUtil.cupDrawRounds[1] + 1, true, GameUtil.competitionTeams);
                    } else if (GameUtil.cupStage >= 0 && (GameUtil.cupStage < 2 && GameUtil.leagueIndex >> 1 <= 2 || GameUtil.cupStage < 1 && GameUtil.leagueIndex >> 1 > 2)) {
                        GameBoard.findPairedCell();
                        GameUtil.playerSlot = GameUtil.savedPlayerSlot;
                    }
                }
            } else if (GameUtil.continentalCupActive) {
                if (GameUtil.roundIndex == 5) {
                    GameUtil.setupCupDraw(3, false, GameUtil.competitionTeams);
                } else if (GameUtil.drawPending) {
                    GameUtil.setupCupDraw(GameUtil.cupDrawRounds[2] + 1, false, GameUtil.competitionTeams);
                } else if (GameUtil.roundIndex < 5) {
                    GameState.groupIndex = GameUtil.playerSlot >> 2;
                    byte[] groupOrder = GameState.orderBuffer(4, GameState.groupIndex);
                    int slot = 0;
                    while (slot < 4) {
                        groupOrder[slot] = (byte)slot;
                        ++slot;
                    }
                }
            }
        }
        System.arraycopy(GameUtil.pairingsBackup, 0, GameUtil.pairings, 0, 64);
        MatchScreenController.enterScreen(136);
    }
    private static void prepareTurn(boolean full) {
        if (full) {
            GameUtil.fillBytes(GameUtil.pairings, (byte)-1);
        }
        if (GameState.simulatingResult && GameUtil.competitionType != 4) {
            GameState.eventRoll = GameUtil.randomInt(0, 15);
        }
        if (GameUtil.competitionType == 3) {
            GameUtil.sortStandings();
            GameUtil.updateCupTable(false, true);
            if (full) {
                GameUtil.closeRound(true, 3);
                GameUtil.recordRound(GameUtil.competitionType, true, GameUtil.roundIndex);
            }
        } else if (GameUtil.competitionType == 2) {
            if (GameUtil.roundIndex <= 2) {
                GameUtil.playQualifier(GameUtil.roundIndex, full);
            } else {
                GameUtil.sortStandings();
                GameUtil.updateCupTable(true, true);
                if (full) {
                    GameUtil.closeRound(true, 2);
                    GameUtil.recordRound(GameUtil.competitionType, true, GameUtil.roundIndex);
                }
            }
        } else if (GameUtil.competitionType == 1) {
            GameUtil.sortStandings();
            GameUtil.updateLeagueTable(true, false);
        } else if (GameUtil.competitionType == 4 && !GameUtil.friendlyPlayed) {
            GameUtil.friendlyState = 0;
            GameUtil.playMatch(0, 1, false, false, false, -1);
        }
    }
    public static void findPairedCell() {
        System.arraycopy(GameUtil.pairings, 0, GameUtil.pairingsBackup, 0, 64);
        GameUtil.savedPlayerSlot = GameUtil.playerSlot;
        GameBoard.prepareBoardRow(GameUtil.cupStage + 1, false);
        if (GameUtil.firstPotBuffer != null) {
            GameUtil.firstPotBuffer = null;
            GameUtil.secondPotBuffer = null;
            GameUtil.thirdPotBuffer = null;
        }
        GameUtil.initTeamOrder(32, GameUtil.teamOrder);
        if (GameUtil.playerSlot == -1) {
            return;
        }
        short partner = -1;
        int n = 0;
        while (n < 64) {
            GameUtil.pairings[n] = -1;
            ++n;
        }
        // pair first with last, second with second to last and so on
        n = 0;
        while (n < GameUtil.drawTeamCount >> 1) {
            GameUtil.pairings[n * 4] = (byte)(n % GameUtil.drawTeamCount);
            GameUtil.pairings[n * 4 + 1] = (byte)(GameUtil.drawTeamCount - n - 1);
            if (GameUtil.pairings[n << 2] != GameUtil.playerSlot) {
                if (GameUtil.playerSlot == GameUtil.pairings[(n << 2) + 1]) {
                    partner = GameUtil.pairings[n << 2];
                }
            } else {
                partner = GameUtil.pairings[(n << 2) + 1];
            }
            ++n;
        }
        if (partner >= 0) {
            GameUtil.pairedTeams[0] = GameUtil.teamOrder[GameUtil.playerSlot];
            GameUtil.pairedTeams[1] = GameUtil.teamOrder[partner];
        }
        System.arraycopy(GameUtil.pairingsBackup, 0, GameUtil.pairings, 0, 64);
    }
    public static void prepareBoardRow(int stage, boolean initial) {
        if (GameUtil.leagueIndex >= 16) {
            return;
        }
        boolean evenLeague = (GameUtil.leagueIndex & 1) == 0;
        int upperLeague = evenLeague ? GameUtil.leagueIndex : GameUtil.leagueIndex - 1;
        int lowerLeague = evenLeague ? GameUtil.leagueIndex + 1 : GameUtil.leagueIndex;
        if (GameUtil.firstPotBuffer == null) {
            GameUtil.firstPotBuffer = new short[20];
            GameUtil.secondPotBuffer = new short[32];
            GameUtil.thirdPotBuffer = new short[14];
        }
        if ((GameUtil.phase << 3) + GameUtil.roundInPhase < 5) {
            GameUtil.fillShorts(GameUtil.firstPot, (short)-1);
            GameUtil.fillShorts(GameUtil.secondPot, (short)-1);
            GameUtil.fillShorts(GameUtil.thirdPot, (short)-1);
        } else if ((GameUtil.phase << 3) + GameUtil.roundInPhase < 7) {
            GameUtil.fillShorts(GameUtil.secondPot, (short)-1);
            GameUtil.fillShorts(GameUtil.thirdPot, (short)-1);
        } else if ((GameUtil.phase << 3) + GameUtil.roundInPhase < 9) {
            GameUtil.fillShorts(GameUtil.thirdPot, (short)-1);
        }
        System.arraycopy(GameUtil.firstPot, 0, GameUtil.firstPotBuffer, 0, GameUtil.firstPot.length);
        System.arraycopy(GameUtil.secondPot, 0, GameUtil.secondPotBuffer, 0, GameUtil.secondPotBuffer.length);
        System.arraycopy(GameUtil.thirdPot, 0, GameUtil.thirdPotBuffer, 0, GameUtil.thirdPotBuffer.length);
        switch (stage) {
            case 0: {
                GameUtil.drawTeamCount = GameUtil.leagueSizes[lowerLeague] - GameUtil.leagueSplitPoints[lowerLeague * 3];
                GameUtil.loadStandingsOrder(GameUtil.teamOrder, lowerLeague, false);
                int pos = GameUtil.leagueSplitPoints[lowerLeague * 3];
                while (pos < GameUtil.leagueSizes[lowerLeague]) {
                    GameUtil.firstPotBuffer[pos - GameUtil.leagueSplitPoints[lowerLeague * 3]] = GameUtil.teamOrder[pos];
                    ++pos;
                }
                System.arraycopy(GameUtil.firstPotBuffer, 0, GameUtil.teamOrder, 0, GameUtil.firstPotBuffer.length);
                break;
            }
            case 1: {
                GameUtil.drawTeamCount = GameUtil.leagueSizes[upperLeague] - GameUtil.leagueSplitPoints[upperLeague * 3 + 1] + GameUtil.leagueSplitPoints[lowerLeague * 3] + (GameUtil.leagueSizes[lowerLeague] - GameUtil.leagueSplitPoints[lowerLeague * 3]) / 2;
                GameUtil.loadStandingsOrder(GameUtil.teamOrder, upperLeague, false);
                int upperPos = GameUtil.leagueSplitPoints[upperLeague * 3 + 1];
                while (upperPos < GameUtil.leagueSizes[upperLeague]) {
                    GameUtil.secondPotBuffer[upperPos - GameUtil.leagueSplitPoints[upperLeague * 3 + 1]] = GameUtil.teamOrder[upperPos];
                    ++upperPos;
                }
                GameUtil.loadStandingsOrder(GameUtil.teamOrder, lowerLeague, false);
                int lowerPos = 0;
                while (lowerPos < GameUtil.leagueSplitPoints[lowerLeague * 3]) {
                    GameUtil.secondPotBuffer[lowerPos + upperPos - GameUtil.leagueSplitPoints[upperLeague * 3 + 1]] = GameUtil.teamOrder[lowerPos];
                    ++lowerPos;
                }
                if ((GameUtil.phase << 3) + GameUtil.roundInPhase > 5 || !initial) {
                    System.arraycopy(GameUtil.firstPot, 0, GameUtil.secondPotBuffer, lowerPos + upperPos - GameUtil.leagueSplitPoints[upperLeague * 3 + 1], GameUtil.leagueSizes[lowerLeague] - GameUtil.leagueSplitPoints[lowerLeague * 3] >> 1);
                }
                System.arraycopy(GameUtil.secondPotBuffer, 0, GameUtil.teamOrder, 0, 32);
                break;
            }
            case 2: {
                GameUtil.drawTeamCount = 16;
                if ((GameUtil.phase << 3) + GameUtil.roundInPhase <= 7 && initial) {
                    int pos = 0;
                    while (pos < 16) {
                        GameUtil.teamOrder[pos] = -1;
                        ++pos;
                    }
                    break;
                }
                System.arraycopy(GameUtil.secondPot, 0, GameUtil.teamOrder, 0, 16);
            }
        }
    }
    private static int countMarkedFlags() {
        int count = 0;
        for (int i = 2; i <= 4; ++i) {
            if ((GameUtil.seasonResults[i - 1] & 1) != 0 && GameUtil.seasonResults[i - 1] != -1) {
                ++count;
            }
        }
        return count;
    }


        public static boolean updateSelection(int ownerId) {
            ensureDataLoaded();
            if(confirmPending) {
                showDialog(MainCanvas.getText(382), -1, 2, true);
                if(MainCanvas.isKeyPressed(8448)) {
                    confirmPending = false;
                    if(confirmChoice == 0) {
                        confirmChoice = 0;
                        MainCanvas.cursor = 0;
                        MainCanvas.subCursor = 0;
                        selectedGroup = -1;
                        loadSlotData();
                        return true;
                    }

                    confirmChoice = 1;
                }

                return false;
            } else {
                drawSelectionHighlight(true, false, -1, false);
                MainCanvas.sprites.drawPanel(MainCanvas.graphics, 0, 106, 49, 0, 0, 0);
                MainCanvas.sprites.drawPanelItem(MainCanvas.graphics, 38, 106, 49, 0, 0, 0, ownerId, -1);
                MatchScreenController.showMessage(MainCanvas.getText(931));
                int index;
                if(selectedGroup == -1) {
                    // group list: every group holds three slots
                    for(index = 0; index < MainCanvas.slotCount / 3; ++index) {
                        MainCanvas.drawText(MainCanvas.graphics, MatchScreenController.formatCode(index, true), 54, 83 + index * 15, 0, 2, MainCanvas.cursor == index?2:0);
                        if(MainCanvas.cursor == index) {
                            MainCanvas.sprites.drawFrame(MainCanvas.graphics, 45, 80, 83 + index * 15, 0);
                        }
                    }

                    if(!confirmPending) {
                        MainCanvas.cursor = MainCanvas.moveCursor(1, 16, MainCanvas.cursor, MainCanvas.slotCount / 3, true);
                        if(MainCanvas.isKeyPressed(260)) {
                            selectedGroup = MainCanvas.cursor;
                            // Entering a group puts the cursor on the saved slot's position within
                            // it, e.g. currentFormation 7 gives cursor 1.
                            MainCanvas.cursor = GameCore.currentFormation % 3;
                        } else if(MainCanvas.isKeyPressed(17)) {
                            GameCore.currentFormation = MainCanvas.cursor * 3;
                        }
                    }
                } else {
                    for(index = 0; index < 3; ++index) {
                        MainCanvas.drawText(MainCanvas.graphics, MatchScreenController.formatCode(selectedGroup * 3 + index, false), 54, 102 + index * 27, 0, 2, MainCanvas.cursor == index?2:0);
                        if(MainCanvas.cursor == index) {
                            MainCanvas.sprites.drawFrame(MainCanvas.graphics, 46, 20, 102 + index * 27, 0);
                        }
                    }

                    if(!confirmPending) {
                        MainCanvas.cursor = MainCanvas.moveCursor(1, 16, MainCanvas.cursor, 3, true);
                        if(MainCanvas.isKeyPressed(320)) {
                            MainCanvas.cursor = selectedGroup;
                            selectedGroup = -1;
                        } else if(MainCanvas.isKeyPressed(17)) {
                            GameCore.currentFormation = selectedGroup * 3 + MainCanvas.cursor;
                        }
                    }
                }

                actionAvailable = !checkMatchesStored();
                if(actionAvailable) {
                    leftSoftLabel = MainCanvas.getText(322);
                }

                rightSoftLabel = MainCanvas.getText(154);
                if(MainCanvas.isKeyPressed(4096)) {
                    if(ownerId == MainCanvas.playerTeamId && actionAvailable) {
                        confirmPending = true;
                    } else {
                        MainCanvas.cursor = 0;
                        MainCanvas.subCursor = 0;
                        selectedGroup = -1;
                        return true;
                    }
                } else if(actionAvailable && MainCanvas.isKeyPressed(8192)) {
                    MainCanvas.cursor = 0;
                    return true;
                }

                return false;
            }
        }

        public static void drawResults() {
            boolean paged = resultsTab == 1 && matchStats[0][0] + matchStats[1][0] > 10;
            drawBackground(true, 1, true);
            int leftTeam;
            int rightTeam;
            if(MainCanvas.playerIsHome) {
                leftTeam = MainCanvas.playerTeamId;
                rightTeam = MainCanvas.opponentTeamId;
            } else {
                leftTeam = MainCanvas.opponentTeamId;
                rightTeam = MainCanvas.playerTeamId;
            }

            MainCanvas.drawFlag(MainCanvas.graphics, leftTeam, 61, 73);
            MainCanvas.drawFlag(MainCanvas.graphics, rightTeam, 164, 73);
            MainCanvas.drawFlagFrame(MainCanvas.graphics, 61, 73);
            MainCanvas.drawText(MainCanvas.graphics, MainCanvas.getTeamName(leftTeam), 17, 85 + MainCanvas.fontHeights[0] - 2, 0, 9, 2);
            MainCanvas.drawFlagFrame(MainCanvas.graphics, 164, 73);
            MainCanvas.drawText(MainCanvas.graphics, MainCanvas.getTeamName(rightTeam), 223, 85 + MainCanvas.fontHeights[0] - 2, 0, 12, 2);
            MainCanvas.drawText(MainCanvas.graphics, "" + matchStats[0][0] + "      " + matchStats[1][0], 120, 85 + MainCanvas.fontHeights[0] - 2, 0, 10, 2);
            MainCanvas.drawText(MainCanvas.graphics, " : ", 120, 85 + MainCanvas.fontHeights[0] - 2, 0, 10, 2);
            drawSeparator(117, 148, 116, 1);
            switch(resultsTab) {
                case 0:
                    MainCanvas.drawText(MainCanvas.graphics, MainCanvas.getText(80), 120, 48, 0, 18, 2);

                    for(int stat = 0; stat < 10; ++stat) {
                        String label = MainCanvas.getText(stat + 15);
                        short leftValue = matchStats[0][stat + 1];
                        short rightValue = matchStats[1][stat + 1];
                        // the better value is highlighted; for row 4 the lower one is better
                        MainCanvas.drawText(MainCanvas.graphics, "" + leftValue + (stat >= 7?'%':' '), 22, stat * 14 + 88, 0, 1, leftValue > rightValue && stat != 4 || stat == 4 && leftValue < rightValue?2:0);
                        MainCanvas.drawText(MainCanvas.graphics, "" + rightValue + (stat >= 7?'%':' '), 218, stat * 14 + 88, 0, 4, leftValue < rightValue && stat != 4 || stat == 4 && leftValue > rightValue?2:0);
                        MainCanvas.drawText(MainCanvas.graphics, label, 120, stat * 14 + 88, 0, 2, 0);
                    }

                    MatchScreenController.showMessage(MainCanvas.getText(935));
                    break;
                case 1:
                    redrawPending = false;
                    MainCanvas.drawText(MainCanvas.graphics, MainCanvas.getText(878), 120, 48, 0, 18, 2);
                    MainCanvas.drawText(MainCanvas.graphics, MainCanvas.getText(eventHeaderIds[0]), 25, 88, 0, 2, 2);
                    MainCanvas.drawText(MainCanvas.graphics, MainCanvas.getText(eventHeaderIds[1]), 55, 88, 0, 2, 2);
                    MainCanvas.drawText(MainCanvas.graphics, MainCanvas.getText(eventHeaderIds[2]), 115, 88, 0, 2, 2);
                    MainCanvas.drawText(MainCanvas.graphics, MainCanvas.getText(eventHeaderIds[3]), 195, 88, 0, 2, 2);

                    for(int event = eventPage * 10; event < (paged?(eventPage + 1) * 10:10); ++event) {
                        int line = event - eventPage * 10;
                        if(matchEvents[event] == -1) {
                            break;
                        }

                        // bit 0: side, bits 1-7: minute, bits 8-15: score, bits 16+: player
                        String teamName = "" + ((matchEvents[event] & 1) == 0?MainCanvas.getTeamName(leftTeam):MainCanvas.getTeamName(rightTeam));
                        String minute = "" + ((matchEvents[event] & 0xfe) >> 1) + "'";
                        String playerName = MainCanvas.getPlayerName(matchEvents[event] >> 16, 1);
                        String score = "" + ((matchEvents[event] & 0xf000) >> 12) + ":" + ((matchEvents[event] & 0xf00) >> 8);
                        MainCanvas.drawText(MainCanvas.graphics, teamName, 25, 103 + line * 14, 0, 2, 0);
                        MainCanvas.drawText(MainCanvas.graphics, minute, 55, 103 + line * 14, 0, 2, 0);
                        MainCanvas.drawText(MainCanvas.graphics, playerName, 115, 103 + line * 14, 0, 2, 0);
                        MainCanvas.drawText(MainCanvas.graphics, score, 195, 103 + line * 14, 0, 2, 0);
                    }
                    break;
                default:
                    break;
            }

            if(paged) {
                eventPage = MainCanvas.cycleValue(1, 16, eventPage, 2, true);
            }

        }

        static void drawPageList() {
            MainCanvas.drawText(MainCanvas.graphics, MainCanvas.getText(10), 13, 55, 0, 1, 2);
            MainCanvas.drawText(MainCanvas.graphics, MainCanvas.getText(97), 105, 55, 0, 1, 2);
            if(listCount == 0) {
                showDialog(MainCanvas.getText(464), -1, 1, true);
                if(MainCanvas.isKeyPressed(4194304) || MainCanvas.isKeyPressed(256)) {
                    MatchScreenController.enterScreen(returnScreen);
                }

            } else {
                int pages = listCount / 10;
                if(listCount % 10 != 0) {
                    ++pages;
                }

                if(pages > 1) {
                    MainCanvas.drawText(MainCanvas.graphics, "" + (listPage + 1) + " / " + pages, 190, 44, 0, 2, 0);
                }

                boolean flagged = (listEntries[MainCanvas.cursor] >> 15 & 1) == 1;
                rightSoftLabel = MainCanvas.getText(154);
                leftSoftLabel = "";
                if(MainCanvas.getEntryStatus(listEntries[MainCanvas.cursor] & 0x7fff) == 1 || !flagged && MainCanvas.getEntryStatus(listEntries[MainCanvas.cursor] & 0x7fff) == 2) {
                    leftSoftLabel = MainCanvas.getText(152);
                }

                for(int line = 0; line < 10 && listPage * 10 + line < listCount; ++line) {
                    int entryId = listEntries[listPage * 10 + line] & 0x7fff;
                    String name = MainCanvas.getEntryName(entryId);
                    if(name.length() >= 8) {
                        name = name.substring(0, 8);
                    }

                    if(name.length() >= 8 && MainCanvas.cursor == listPage * 10 + line) {
                        MainCanvas.drawScrollingText(MainCanvas.graphics, name, 13, 74 + line * 18, 45, 7, 2, false, 2);
                    } else {
                        MainCanvas.drawText(MainCanvas.graphics, name, 13, 74 + line * 18, 0, 1, MainCanvas.cursor == listPage * 10 + line?2:0);
                    }

                    int status = MainCanvas.getEntryStatus(entryId);
                    String statusText = "";
                    switch(status) {
                        case 0:
                            statusText = MainCanvas.getText(465);
                            break;
                        case 1:
                            statusText = MainCanvas.getText(466);
                            break;
                        case 2:
                            statusText = MainCanvas.getText(467);
                            break;
                        case 3:
                            statusText = MainCanvas.getText(468);
                            break;
                        default:
                            break;
                    }

                    MainCanvas.drawText(MainCanvas.graphics, statusText, 105, 74 + line * 18, 0, 1, MainCanvas.cursor == listPage * 10 + line?2:0);
                    MainCanvas.graphics.setClip(210, 74 + line * 18, 12, 12);
                    MainCanvas.graphics.drawImage(MainCanvas.iconImage, 210, 74 + line * 18 - 96, 20);
                    // The full-screen clip must be restored after each icon, or the next row (and
                    // everything drawn after the list) would be cut to this icon cell.
                    MainCanvas.graphics.setClip(0, 0, 240, 297);
                }

                MatchScreenController.showMessage(MainCanvas.getText(940));
                lastCursor = MainCanvas.cursor;
                if(MainCanvas.isKeyPressed(64)) {
                    listPage = (listPage + pages - 1) % pages;
                    MainCanvas.cursor = listPage * 10;
                } else if(MainCanvas.isKeyPressed(4)) {
                    listPage = (listPage + 1) % pages;
                    MainCanvas.cursor = listPage * 10;
                } else if(MainCanvas.isKeyPressed(1)) {
                    MainCanvas.cursor = (MainCanvas.cursor + listCount - 1) % listCount;
                    listPage = MainCanvas.cursor / 10;
                    MainCanvas.keyDelay = 13;
                } else if(MainCanvas.isKeyPressed(16)) {
                    MainCanvas.cursor = (MainCanvas.cursor + 1) % listCount;
                    listPage = MainCanvas.cursor / 10;
                    MainCanvas.keyDelay = 13;
                }

                if(MainCanvas.isKeyPressed(8448)) {
                    selectedPlayer = selectedEntryId = listEntries[MainCanvas.cursor] & 0x7fff;
                    System.out.println(MainCanvas.getEntryName(selectedEntryId));

                    // look for a stored record of the player's team that uses the selected entry
                    for(int recordIndex = 0; recordIndex < recordCount; ++recordIndex) {
                        byte[] record;
                        short recordEntry;
                        if((record = getRecord(recordIndex))[0] > 0 && record[0] <= 6
                                && ((MainCanvas.readShort(record, 1) & 0xffff) == MainCanvas.playerTeamId || (MainCanvas.readShort(record, 23) & 0xffff) == MainCanvas.playerTeamId)
                                && (recordEntry = MainCanvas.readShort(record, 3)) == selectedEntryId) {
                            if(MainCanvas.getEntryStatus(recordEntry) == 1) {
                                MatchScreenController.enterScreen(1048598);
                                return;
                            }

                            if(MainCanvas.getEntryStatus(recordEntry) == 2 && MainCanvas.getOwnerTeam(recordEntry) != MainCanvas.playerTeamId) {
                                MatchScreenController.enterScreen(1048583);
                                return;
                            }
                        }
                    }
                }

            }
        }

        public static void drawIconRow(int count, int x, int y, boolean flag) {
            for(int index = 0; index < count; ++index) {
                MainCanvas.sprites.drawFrame(MainCanvas.graphics, 39, 210 + index * -15, 235, 0);
            }

        }

        public static void updateGridCursor() {
            leftSoftLabel = "";
            rightSoftLabel = MainCanvas.getText(154);
            drawBackground(true, 1, false);
            MainCanvas.drawGrid(MainCanvas.cursor, true, MainCanvas.calendarMonth);
            if(MainCanvas.isKeyPressed(1)) {
                MainCanvas.keyDelay = 88;
                MainCanvas.cursor = (MainCanvas.cursor - 2 + 8) % 8;
            } else if(MainCanvas.isKeyPressed(16)) {
                MainCanvas.keyDelay = 88;
                MainCanvas.cursor = (MainCanvas.cursor + 2) % 8;
            }

            if(MainCanvas.isKeyPressed(64)) {
                MainCanvas.keyDelay = 88;
                // Left from the left column moves to the previous month and, unless it is month 0,
                // lands in the right column. Left from the right column only moves one cell.
                if((MainCanvas.cursor & 1) == 0) {
                    if(MainCanvas.calendarMonth != 0) {
                        ++MainCanvas.cursor;
                    }

                    MainCanvas.calendarMonth = MainCanvas.cycleValue(64, 4, MainCanvas.calendarMonth, 12, true);
                    MainCanvas.updateSchedule(MainCanvas.calendarMonth, MainCanvas.competitionId, true, false);
                } else {
                    --MainCanvas.cursor;
                }
            } else if(MainCanvas.isKeyPressed(4)) {
                MainCanvas.keyDelay = 88;
                // Right from the right column moves to the next month and, unless it is month 11,
                // lands in the left column.
                if((MainCanvas.cursor & 1) != 0) {
                    if(MainCanvas.calendarMonth != 11) {
                        --MainCanvas.cursor;
                    }

                    MainCanvas.calendarMonth = MainCanvas.cycleValue(64, 4, MainCanvas.calendarMonth, 12, true);
                    MainCanvas.updateSchedule(MainCanvas.calendarMonth, MainCanvas.competitionId, true, false);
                } else {
                    ++MainCanvas.cursor;
                }
            } else if(MainCanvas.isKeyPressed(256)) {
                if(MainCanvas.pickMode) {
                    MainCanvas.updateSchedule(MainCanvas.calendarMonth, MainCanvas.competitionId, false, false);
                    MainCanvas.setSlotState(MainCanvas.cursor, true, MainCanvas.calendarMonth, 2, -1);
                    selectionConfirmed = true;
                    MainCanvas.pickedSlot = MainCanvas.cursor;
                    MatchScreenController.enterScreen(4194306);
                    int pending = MainCanvas.pendingValue;
                    MainCanvas.pendingValue = 0;
                    // The pick is coded as month * 8 + day + 1, e.g. month 2, day 5 gives 22.
                    PlayerData.submitPick(true, (MainCanvas.calendarMonth << 3) + MainCanvas.pickedSlot + 1, pending, true);
                } else if(MainCanvas.viewMode) {
                    MainCanvas.viewSlot = MainCanvas.cursor;
                    MainCanvas.viewRequested = true;
                    loadRequested = true;
                    loadStep = 0;
                    MainCanvas.loadProgress = 0;
                    MatchScreenController.enterScreen(132);
                }
            } else if(MainCanvas.isKeyPressed(4096)) {
                selectionConfirmed = false;
                MatchScreenController.enterScreen(512);
                if(previousSelection != -1) {
                    MainCanvas.clearBooking(MainCanvas.competitionId, true, false);
                    MainCanvas.updateSchedule(MainCanvas.bookedMonth, MainCanvas.competitionId, false, false);
                    // bookedDay % 8 gives the day within its month.
                    MainCanvas.setSlotState(MainCanvas.bookedDay % 8, false, MainCanvas.bookedMonth, 0, -1);
                    MainCanvas.triggerEffect(32, MainCanvas.effectParam);
                }

                MainCanvas.cursor = 0;
            }

        }

        public static void drawPairList(short[] teams, int count, int listType, int top) {
            int baseY = top + 102;
            if(count < 5) {
                listOffsetY = (5 - count) * 9;
            } else {
                listOffsetY = 0;
            }

            int row = listScroll;
            int linkIndex = listScroll;

            while(true) {
                int lastRow = listScroll + 5;
                if(row >= lastRow + 3) {
                    break;
                }

                int leftColor = 0;
                int rightColor = 0;
                if(listTypeScores == listType) {
                    if(row < MainCanvas.fixtures.length >> 2 && MainCanvas.fixtures[row * 4] != -1 && row <= count) {
                        // the team of the player blinks
                        if(teams[MainCanvas.fixtures[row * 4]] != MainCanvas.playerTeamId || MainCanvas.frameCounter % 9 < 5) {
                            MainCanvas.drawFlag(MainCanvas.graphics, teams[MainCanvas.fixtures[row * 4]], 50, listOffsetY + baseY - 3 + (row - listScroll) * 18);
                        }

                        if(teams[MainCanvas.fixtures[row * 4 + 1]] != MainCanvas.playerTeamId || MainCanvas.frameCounter % 9 < 5) {
                            MainCanvas.drawFlag(MainCanvas.graphics, teams[MainCanvas.fixtures[row * 4 + 1]], 170, listOffsetY + baseY - 3 + (row - listScroll) * 18);
                        }

                        if(MainCanvas.fixtures[row * 4 + 2] > MainCanvas.fixtures[row * 4 + 3]) {
                            leftColor = 2;
                        } else if(MainCanvas.fixtures[row * 4 + 2] < MainCanvas.fixtures[row * 4 + 3]) {
                            rightColor = 2;
                        }

                        MainCanvas.drawText(MainCanvas.graphics, MainCanvas.getTeamName(teams[MainCanvas.fixtures[row * 4 + 1]]), 195, listOffsetY + baseY + (row - listScroll) * 18, 0, 1, rightColor);
                        MainCanvas.drawText(MainCanvas.graphics, MainCanvas.getTeamName(teams[MainCanvas.fixtures[row * 4]]), 45, listOffsetY + baseY + (row - listScroll) * 18, 0, 4, leftColor);
                        MainCanvas.drawText(MainCanvas.graphics, " : ", 120, listOffsetY + baseY + (row - listScroll) * 18, 0, 2, 1);
                        MainCanvas.drawText(MainCanvas.graphics, MainCanvas.fixtures[row * 4 + 2] + "", 110, listOffsetY + baseY + (row - listScroll) * 18, 0, 2, 1);
                        MainCanvas.drawText(MainCanvas.graphics, MainCanvas.fixtures[row * 4 + 3] + "", 130, listOffsetY + baseY + (row - listScroll) * 18, 0, 2, 1);
                        ++row;
                        continue;
                    }
                } else if(listTypeLinks == listType) {
                    if(linkIndex <= MainCanvas.bracketLinks.length - 1) {
                        if(MainCanvas.bracketLinks[linkIndex] == -1) {
                            ++linkIndex;
                            continue;
                        }

                        // bit 0x40 tells which side the linked index is on, the low six bits hold it
                        boolean linkOnRight = (MainCanvas.bracketLinks[linkIndex] & 0x40) == 0;
                        int leftIndex = linkOnRight?linkIndex:MainCanvas.bracketLinks[linkIndex] & 0x3f;
                        int rightIndex = linkOnRight?MainCanvas.bracketLinks[linkIndex] & 0x3f:linkIndex;
                        if(teams[leftIndex] != MainCanvas.playerTeamId || MainCanvas.frameCounter % 9 < 5) {
                            MainCanvas.drawFlag(MainCanvas.graphics, teams[leftIndex], 50, listOffsetY + baseY - 3 + (row - listScroll) * 18);
                        }

                        if(teams[rightIndex] != MainCanvas.playerTeamId || MainCanvas.frameCounter % 9 < 5) {
                            MainCanvas.drawFlag(MainCanvas.graphics, teams[rightIndex], 170, listOffsetY + baseY - 3 + (row - listScroll) * 18);
                        }

                        MainCanvas.drawText(MainCanvas.graphics, MainCanvas.getTeamName(teams[leftIndex]), 45, listOffsetY + baseY + (row - listScroll) * 18, 0, 4, 0);
                        MainCanvas.drawText(MainCanvas.graphics, MainCanvas.getTeamName(teams[rightIndex]), 195, listOffsetY + baseY + (row - listScroll) * 18, 0, 1, 0);
                        MainCanvas.drawText(MainCanvas.graphics, ":", 120, listOffsetY + baseY + (row - listScroll) * 18, 0, 2, 1);
                        ++row;
                        ++linkIndex;
                        continue;
                    }
                } else if(listTypeMirror == listType) {
                    if(row < count) {
                        // pairs the first half of the list with the mirrored second half
                        int leftIndex = row;
                        int rightIndex = (count << 1) - 1 - row;
                        if(teams[rightIndex] == MainCanvas.playerTeamId) {
                            int swap = leftIndex;
                            leftIndex = rightIndex;
                            rightIndex = swap;
                        }

                        if(teams[leftIndex] != -1) {
                            if(teams[leftIndex] != MainCanvas.playerTeamId || MainCanvas.frameCounter % 9 < 5) {
                                MainCanvas.drawFlag(MainCanvas.graphics, teams[leftIndex], 50, listOffsetY + baseY - 3 + (row - listScroll) * 18);
                            }

                            MainCanvas.drawText(MainCanvas.graphics, teams[leftIndex] == -1?MainCanvas.getText(494):MainCanvas.getTeamName(teams[leftIndex]), 45, listOffsetY + baseY + (row - listScroll) * 18, 0, 4, 0);
                        }

                        if(teams[rightIndex] != -1) {
                            if(teams[rightIndex] != MainCanvas.playerTeamId || MainCanvas.frameCounter % 9 < 5) {
                                MainCanvas.drawFlag(MainCanvas.graphics, teams[rightIndex], 170, listOffsetY + baseY - 3 + (row - listScroll) * 18);
                            }

                            MainCanvas.drawText(MainCanvas.graphics, teams[rightIndex] != -1 && teams[rightIndex] != 65535?MainCanvas.getTeamName(teams[rightIndex]):MainCanvas.getText(494), 195, listOffsetY + baseY + (row - listScroll) * 18, 0, 1, 0);
                        }

                        MainCanvas.drawText(MainCanvas.graphics, ":", 120, listOffsetY + baseY + (row - listScroll) * 18, 0, 2, 1);
                        ++row;
                        continue;
                    }
                } else {
                    if(listTypePairs != listType) {
                        // seeded draw: two rows per block of four, pairing depends on the round
                        boolean evenRound = (MainCanvas.roundIndex & 1) == 0;
                        int block = row >> 1;
                        int half = row & 1;
                        int round;
                        if((round = MainCanvas.roundIndex) >= 3) {
                            round = 5 - round;
                        }

                        short leftTeam;
                        short rightTeam;
                        if(half == 0) {
                            if(block * 4 >= count << 1 || block * 4 + round + 1 >= count << 1) {
                                break;
                            }

                            leftTeam = evenRound?MainCanvas.seedOrder[block * 4]:MainCanvas.seedOrder[block * 4 + round + 1];
                            rightTeam = !evenRound?MainCanvas.seedOrder[block * 4]:MainCanvas.seedOrder[block * 4 + round + 1];
                        } else {
                            if(block * 4 + (4 - round >> 1) >= count << 1 || block * 4 + 3 - (round >> 1) >= count << 1) {
                                break;
                            }

                            leftTeam = evenRound?MainCanvas.seedOrder[block * 4 + (4 - round >> 1)]:MainCanvas.seedOrder[block * 4 + 3 - (round >> 1)];
                            rightTeam = !evenRound?MainCanvas.seedOrder[block * 4 + (4 - round >> 1)]:MainCanvas.seedOrder[block * 4 + 3 - (round >> 1)];
                        }

                        if(leftTeam != MainCanvas.playerTeamId || MainCanvas.frameCounter % 9 < 5) {
                            MainCanvas.drawFlag(MainCanvas.graphics, leftTeam, 50, listOffsetY + baseY - 3 + (row - listScroll) * 18);
                        }

                        if(rightTeam != MainCanvas.playerTeamId || MainCanvas.frameCounter % 9 < 5) {
                            MainCanvas.drawFlag(MainCanvas.graphics, rightTeam, 170, listOffsetY + baseY - 3 + (row - listScroll) * 18);
                        }

                        MainCanvas.drawText(MainCanvas.graphics, MainCanvas.getTeamName(leftTeam), 45, listOffsetY + baseY + (row - listScroll) * 18, 0, 4, 0);
                        MainCanvas.drawText(MainCanvas.graphics, MainCanvas.getTeamName(rightTeam), 195, listOffsetY + baseY + (row - listScroll) * 18, 0, 1, 0);
                        MainCanvas.drawText(MainCanvas.graphics, ":", 118, listOffsetY + baseY + (row - listScroll) * 18, 0, 1, 1);
                        ++row;
                        continue;
                    }

                    if(row < count) {
                        int leftIndex = row << 1;
                        int rightIndex = (row << 1) + 1;
                        if(teams[row << 1] != -1) {
                            if(teams[leftIndex] != MainCanvas.playerTeamId || MainCanvas.frameCounter % 9 < 5) {
                                MainCanvas.drawFlag(MainCanvas.graphics, teams[row << 1], 50, listOffsetY + baseY - 3 + (row - listScroll) * 18);
                            }

                            MainCanvas.drawText(MainCanvas.graphics, teams[row << 1] == -1?MainCanvas.getText(494):MainCanvas.getTeamName(teams[row << 1]), 45, listOffsetY + baseY + (row - listScroll) * 18, 0, 4, 0);
                        }

                        if(teams[(row << 1) + 1] != -1) {
                            if(teams[rightIndex] != MainCanvas.playerTeamId || MainCanvas.frameCounter % 9 < 5) {
                                MainCanvas.drawFlag(MainCanvas.graphics, teams[(row << 1) + 1], 170, listOffsetY + baseY - 3 + (row - listScroll) * 18);
                            }

                            MainCanvas.drawText(MainCanvas.graphics, teams[(row << 1) + 1] == -1?MainCanvas.getText(494):MainCanvas.getTeamName(teams[(row << 1) + 1]), 195, listOffsetY + baseY + (row - listScroll) * 18, 0, 1, 0);
                        }

                        MainCanvas.drawText(MainCanvas.graphics, ":", 118, listOffsetY + baseY + (row - listScroll) * 18, 0, 1, 1);
                        ++row;
                        continue;
                    }
                }

                break;
            }

            if((!selectionConfirmed && listFocus == 1 || selectionConfirmed) && count > 8) {
                drawScrollArrows(115, top + 139 + 27, 77, 0);
                listScroll = MainCanvas.scrollList(1, 16, listScroll, count, true, listType, 8);
                if(listTypeLinks == listType) {
                    // skip rows without a link
                    if(MainCanvas.isKeyPressed(1)) {
                        while(MainCanvas.bracketLinks[listScroll] == -1) {
                            --listScroll;
                        }
                    } else if(MainCanvas.isKeyPressed(16)) {
                        while(MainCanvas.bracketLinks[listScroll] == -1) {
                            ++listScroll;
                        }
                    }
                }
            }

        }


    public static void drawTitleScreen() {
        MatchScreenController.enterScreen(134);
        GameUtil.initScene(GameUtil.sceneId, true, false);
        GameUtil.loadBackground(GameUtil.backgroundId, GameUtil.sceneId, false, false);
        GameUtil.drawBackground(GameUtil.animFrame % 8, false, GameUtil.backgroundId, 0, -1);
        GameUtil.drawHeader(32, GameUtil.headerStyle);
    }

    public static void drawMenuItems() {
        // scrollY shifts the rows down, so row 0 at y 55 + scrollY clears the top at 60.
        // The last two labels are not listed. Index 2 stands for the date and takes the row at y
        // 106, and indices 3 and 4 draw nothing because they are folded into that date.
        for (int index = 0; index < GameState.profileLabels.length - 2; index++) {
            if (index == 2) {
                GameUtil.rowY = 106;
            } else {
                GameUtil.rowY = GameUtil.scrollY + 55 + 17 * index;
            }
            if (index == 7 || index == 6) {
                GameUtil.rowY += 17;
            }
            if (GameUtil.rowY > 60 && GameUtil.rowY < 185 && index != 7 || index == 7 && GameUtil.rowY - 12 > 60 && GameUtil.rowY < 185) {
                if (index >= 2 && index <= 4) {
                    if (index == 2) {
                        drawLabelPair(GameUtil.getText(GameState.profileLabels[index]), GameUtil.formatDate(GameState.profileValues[3], GameState.profileValues[4], GameState.profileValues[2]), 20, GameUtil.rowY, true);
                    }
                } else if (index != 7) {
                    if (index == 6) {
                        drawLabelPair(GameUtil.getText(GameState.profileLabels[index]), "", 20, GameUtil.rowY, true);
                    } else {
                        drawLabelPair(GameUtil.getText(GameState.profileLabels[index]), GameState.profileValues[index], 20, GameUtil.rowY, true);
                    }
                }
            }
        }
    }

    public static void drawPageSelector() {
        MatchScreenController.showMessage(GameUtil.getText(923));
        switch (GameState.tablePage) {
            case 0: {
                drawLabelPair(GameUtil.getText(GameState.tableLabels[0]), GameUtil.getText(GameState.entryNames[GameUtil.selectedEntry]), 20, 55, true);
                GameUtil.drawText(GameUtil.graphics, GameUtil.getText(GameState.tableLabels[1]), 20, 83, 0, 1, 0);
                drawGridTable(20, 97, 210, 91, 5, 5, GameState.firstTableColumns, GameState.firstTableRows, GameState.firstTableCells);
                break;
            }
            case 1: {
                drawLabelPair(GameUtil.getText(GameState.tableLabels[0]), GameUtil.getText(GameState.entryNames[GameUtil.selectedEntry]), 20, 55, true);
                GameUtil.drawText(GameUtil.graphics, GameUtil.getText(GameState.tableLabels[2]), 20, 83, 0, 1, 0);
                drawGridTable(20, 97, 193, 91, 5, 2, GameState.secondTableColumns, GameState.secondTableRows, GameState.secondTableCells);
            }
        }
        GameUtil.drawText(GameUtil.graphics, (GameState.tablePage + 1) + "/2", 210, 27, 0, 2, 0);
    }

    public static void drawInputField(String label, String value, int x, int y, int valueX, boolean editing, boolean showHint, boolean centered) {
        GameUtil.drawText(GameUtil.graphics, label, 20, y, 0, 1, editing ? 2 : 0);
        if (showHint) {
            int width = GameUtil.textWidth(value, 0);
            GameUtil.graphics.setColor(6842729);
            if (editing) {
                if (!label.equals(GameUtil.getText(454)) && !label.equals(GameUtil.getText(563))) {
                    GameUtil.icons.drawFrame(GameUtil.graphics, 46, valueX - (width >> 1) - 10, y, 0);
                    GameUtil.icons.drawFrame(GameUtil.graphics, 45, valueX + (width >> 1) + 2, y, 0);
                } else {
                    valueX = 120;
                    GameUtil.icons.drawFrame(GameUtil.graphics, 46, 120 - (width >> 1) - 10, y + 10, 0);
                    GameUtil.icons.drawFrame(GameUtil.graphics, 45, 120 + (width >> 1) + 2, y + 10, 0);
                }
            }
        } else {
            int width = GameUtil.textWidth(label, 0);
            if (centered) {
                valueX = width + 20 + 12;
            }
            GameUtil.graphics.setColor(16711680);
            if (editing) {
                long elapsed = System.currentTimeMillis() - GameState.lastKeyTime;
                int timeUp = 0;
                if (elapsed > 1200L || GameState.justDeleted) {
                    timeUp = 1;
                }
                int len = value.length();
                for (int pos = 0; pos <= 10; pos++) {
                    int showCursor = 0;
                    if (timeUp == 0) {
                        showCursor = pos == len && GameUtil.frameTick % 9 <= 5 || pos < len ? 1 : 0;
                    } else if (len == 0 && GameUtil.frameTick % 9 <= 5 && pos == 0) {
                        showCursor = 1;
                    } else if (len == 10) {
                        showCursor = 1;
                    } else if ((pos < len + 1 || pos == len + 1 && GameUtil.frameTick % 9 <= 5) && len != 0) {
                        showCursor = 1;
                    }
                    if (showCursor == 0) {
                        GameUtil.graphics.drawLine(valueX + (len == 0 ? 0 : GameUtil.textWidth(value.substring(0, len - 1), 0) - GameUtil.letterSpacing) + (pos - value.length()) * 10, y + 9, valueX + (len == 0 ? 0 : GameUtil.textWidth(value.substring(0, len - 1), 0) - GameUtil.letterSpacing) + (pos - value.length()) * 10 + 8, y + 9);
                    }
                }
                GameState.drawingInput = true;
                GameUtil.drawText(GameUtil.graphics, value, valueX, y, 0, showHint ? 2 : 1, 2);
                GameState.drawingInput = false;
                return;
            }
        }
        if (!label.equals(GameUtil.getText(454)) && !label.equals(GameUtil.getText(563))) {
            GameUtil.drawText(GameUtil.graphics, value, valueX, y, 0, showHint ? 2 : 1, 0);
        } else {
            GameUtil.drawText(GameUtil.graphics, value, 120, y + 10, 0, showHint ? 2 : 1, editing ? 2 : 0);
        }
    }

    public static void updateTextInput(boolean forward, boolean unused) {
        if (GameUtil.isKeyPressed(512)) {
            GameUtil.directEntry = !GameUtil.directEntry;
        }
        if (!forward && !GameUtil.directEntry) {
            GameUtil.inputActive = false;
        } else {
            GameUtil.inputActive = true;
        }
        int maxLen = forward ? 10 : 6;
        int value = 0;
        if (!forward && !GameUtil.directEntry) {
            if (GameUtil.inputBuffer.length() > 0) {
                value = Integer.parseInt(GameUtil.inputBuffer.toString());
            }
            int power = 1;
            for (int i = 0; i < GameUtil.inputBuffer.length() - 1; i++) {
                power *= 10;
            }
            int step;
            if ((step = power / 4) < 5) {
                step = 5;
            }
            if (GameUtil.inputBuffer.length() > 0) {
                value = Integer.parseInt(GameUtil.inputBuffer.toString());
            }
            if (GameUtil.keyState != 0) {
                int offset = GameUtil.countOf(GameState.itemList) * 12;
                GameState.remaining = GameState.total - offset;
                if (GameUtil.isKeyRepeated(32772)) {
                    if ((value += step) > GameUtil.maxAmount) {
                        value = 0;
                    }
                    PlayerData.setAmount(value);
                } else if (GameUtil.isKeyRepeated(131136)) {
                    if ((value -= step) < 0) {
                        value = GameUtil.maxAmount;
                    }
                    PlayerData.setAmount(value);
                }
                GameState.remaining -= value;
            }
        } else if (GameUtil.keyState != 0 && GameUtil.inputBuffer.length() <= maxLen) {
            int keys;
            // Digit key index 0-9, or -2 when no digit key is down
            int keyIndex = ((keys = GameUtil.keyState) & 1024) != 0 ? 0 : (keys & 262144) != 0 ? 1 : (keys & 524288) != 0 ? 2 : (keys & 1048576) != 0 ? 3 : (keys & 2097152) != 0 ? 4 : (keys & 4194304) != 0 ? 5 : (keys & 8388608) != 0 ? 6 : (keys & 16777216) != 0 ? 7 : (keys & 33554432) != 0 ? 8 : (keys & 67108864) != 0 ? 9 : -2;
            long elapsed = System.currentTimeMillis() - GameState.lastKeyTime;
            GameState.lastKeyTime = System.currentTimeMillis();
            if ((keyIndex >= 0 && keyIndex <= 9 && !forward && GameUtil.directEntry || keyIndex >= 2 && keyIndex <= 9 && forward) && !GameUtil.inputFull) {
                if (GameUtil.keyState == GameState.lastKey && forward) {
                    if (GameUtil.keyState == GameState.lastKey && elapsed > 200L) {
                        if (elapsed < 1200L) {
                            if (forward) {
                                GameState.charCycleIndex = ++GameState.charCycleIndex % (GameState.keyChars[keyIndex].length - 1);
                                int length = GameUtil.inputBuffer.length();
                                GameUtil.inputBuffer.setCharAt(length == 0 ? 0 : length - 1, GameState.keyChars[keyIndex][GameState.charCycleIndex]);
                            }
                        } else if (GameUtil.inputBuffer.length() == maxLen) {
                            GameUtil.inputFull = true;
                        } else {
                            GameState.charCycleIndex = 0;
                            if (forward) {
                                GameUtil.inputBuffer.append(GameState.keyChars[keyIndex][0]);
                            } else {
                                GameUtil.inputBuffer.append(GameState.keyChars[keyIndex][GameState.keyChars[keyIndex].length - 1]);
                            }
                        }
                    } else {
                        GameUtil.keyState = GameState.lastKey;
                    }
                } else if (GameUtil.inputBuffer.length() < maxLen) {
                    GameState.charCycleIndex = 0;
                    if (forward) {
                        GameUtil.inputBuffer.append(GameState.keyChars[keyIndex][0]);
                    } else {
                        GameUtil.inputBuffer.append(GameState.keyChars[keyIndex][GameState.keyChars[keyIndex].length - 1]);
                    }
                } else {
                    GameUtil.inputFull = true;
                }
                GameState.lastKey = GameUtil.keyState;
            } else {
                GameState.lastKey = -1;
            }
        }
        if ((!forward && GameUtil.directEntry || forward) && GameUtil.isKeyPressed(134217792) && GameUtil.inputBuffer.length() > 0) {
            GameUtil.inputFull = false;
            GameUtil.inputBuffer.deleteCharAt(GameUtil.inputBuffer.length() - 1);
            GameState.justDeleted = true;
        } else {
            if (System.currentTimeMillis() - GameState.lastKeyTime > 1200L) {
                GameState.justDeleted = false;
            }
        }
    }

    public static void saveLoadRecords(boolean save, boolean skipLoad) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("minfo", true);
            // Record layout: two name byte lengths, both names as UTF-16 chars, then five profile bytes
            if (save) {
                GameUtil.firstNameBytes = GameState.profileValues[0].toCharArray().length << 1;
                GameUtil.secondNameBytes = GameState.profileValues[1].toCharArray().length << 1;
                (GameUtil.recordBuffer = new byte[60])[0] = (byte) GameUtil.firstNameBytes;
                GameUtil.recordBuffer[1] = (byte) GameUtil.secondNameBytes;
                for (int idx = 0; idx < GameUtil.firstNameBytes >> 1; idx++) {
                    GameUtil.recordBuffer[2 + (idx << 1)] = (byte) (GameState.profileValues[0].charAt(idx) >> 8);
                    GameUtil.recordBuffer[2 + (idx << 1) + 1] = (byte) GameState.profileValues[0].charAt(idx);
                }
                for (int idx = 0; idx < GameUtil.secondNameBytes >> 1; idx++) {
                    GameUtil.recordBuffer[2 + (idx << 1) + GameUtil.firstNameBytes] = (byte) (GameState.profileValues[1].charAt(idx) >> 8);
                    GameUtil.recordBuffer[2 + (idx << 1) + 1 + GameUtil.firstNameBytes] = (byte) GameState.profileValues[1].charAt(idx);
                }
                GameUtil.recordBuffer[2 + GameUtil.firstNameBytes + GameUtil.secondNameBytes] = (byte) GameState.yearOffset;
                GameUtil.recordBuffer[2 + GameUtil.firstNameBytes + GameUtil.secondNameBytes + 1] = (byte) GameState.dayIndex;
                GameUtil.recordBuffer[2 + GameUtil.firstNameBytes + GameUtil.secondNameBytes + 2] = (byte) GameState.monthIndex;
                GameUtil.recordBuffer[2 + GameUtil.firstNameBytes + GameUtil.secondNameBytes + 3] = (byte) GameState.optionIndex;
                GameUtil.recordBuffer[2 + GameUtil.firstNameBytes + GameUtil.secondNameBytes + 4] = (byte) GameState.choiceIndex;
                if (store.getNumRecords() <= 0) {
                    store.addRecord(GameUtil.recordBuffer, 0, 60);
                }
                store.setRecord(1, GameUtil.recordBuffer, 0, 60);
            } else if (!skipLoad) {
                GameUtil.recordBuffer = new byte[60];
                store.getRecord(1, GameUtil.recordBuffer, 0);
                GameUtil.firstNameBytes = GameUtil.recordBuffer[0];
                GameUtil.secondNameBytes = GameUtil.recordBuffer[1];
                char[] chars1 = new char[GameUtil.firstNameBytes >> 1];
                for (int idx = 0; idx < GameUtil.firstNameBytes >> 1; idx++) {
                    chars1[idx] = (char) (GameUtil.recordBuffer[2 + (idx << 1)] << 8 | GameUtil.recordBuffer[2 + (idx << 1) + 1] & 0xff);
                }
                GameState.profileValues[0] = new String(chars1);
                char[] chars2 = new char[GameUtil.secondNameBytes >> 1];
                for (int idx = 0; idx < GameUtil.secondNameBytes >> 1; idx++) {
                    chars2[idx] = (char) (GameUtil.recordBuffer[2 + (idx << 1) + GameUtil.firstNameBytes] << 8 | GameUtil.recordBuffer[2 + (idx << 1) + 1 + GameUtil.firstNameBytes] & 0xff);
                }
                GameState.profileValues[1] = new String(chars2);
                GameState.profileValues[2] = String.valueOf(1947 + GameUtil.recordBuffer[2 + GameUtil.firstNameBytes + GameUtil.secondNameBytes]);
                String dayText = String.valueOf(GameUtil.recordBuffer[2 + GameUtil.firstNameBytes + GameUtil.secondNameBytes + 1] + 1);
                if (dayText.length() == 1) {
                    dayText = "0" + dayText;
                }
                GameState.profileValues[3] = dayText;
                String monthText = String.valueOf(GameUtil.recordBuffer[2 + GameUtil.firstNameBytes + GameUtil.secondNameBytes + 2] + 1);
                if (monthText.length() == 1) {
                    monthText = "0" + monthText;
                }
                GameState.profileValues[4] = monthText;
                GameState.profileValues[6] = GameUtil.getText(GameState.optionTexts[GameUtil.recordBuffer[2 + GameUtil.firstNameBytes + GameUtil.secondNameBytes + 3]]);
                GameState.profileValues[5] = GameUtil.getText(GameState.choiceTexts[GameUtil.recordBuffer[2 + GameUtil.firstNameBytes + GameUtil.secondNameBytes + 4]]);
                GameState.yearOffset = GameUtil.recordBuffer[2 + GameUtil.firstNameBytes + GameUtil.secondNameBytes];
                GameState.dayIndex = GameUtil.recordBuffer[2 + GameUtil.firstNameBytes + GameUtil.secondNameBytes + 1];
                GameState.monthIndex = GameUtil.recordBuffer[2 + GameUtil.firstNameBytes + GameUtil.secondNameBytes + 2];
                GameState.optionIndex = GameUtil.recordBuffer[2 + GameUtil.firstNameBytes + GameUtil.secondNameBytes + 3];
                GameState.choiceIndex = GameUtil.recordBuffer[2 + GameUtil.firstNameBytes + GameUtil.secondNameBytes + 4];
            }
            store.closeRecordStore();
            GameUtil.recordBuffer = null;
        } catch (Exception e) {
            // A missing record or a failed write still closes the store.
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (Exception closed) {
                }
            }
        }
    }

    private static void drawLabelPair(String label, String value, int x, int y, boolean flag) {
        GameUtil.drawText(GameUtil.graphics, label, 20, y, 0, 1, 0);
        int valueY = y + (GameUtil.fontHeights[0] + 4);
        GameUtil.drawText(GameUtil.graphics, value, 32, valueY, 0, 1, 2);
    }

    private static void drawGridTable(int unusedA, int unusedB, int width, int unusedC, int unusedD, int cols, int[] colIds, int[] rowIds, String[] cells) {
        GameUtil.graphics.setClip(0, 0, 240, 297);
        int cellW = width / cols;
        for (int index = 1; index < 5; index++) {
            GameUtil.drawText(GameUtil.graphics, GameUtil.getText(rowIds[index - 1]), 20, 99 + index * 18, 0, 1, 0);
        }
        for (int index = 1; index < cols; index++) {
            GameUtil.drawText(GameUtil.graphics, GameUtil.getText(colIds[index - 1]), 24 + index * (cellW + 4) + (cols >= 4 ? index == 4 ? -4 : 15 : 28) + (cols == 2 ? 35 : 0), 99, 0, 4, 2);
        }
        for (int row = 1; row < 5; row++) {
            for (int col = 1; col < cols; col++) {
                GameUtil.drawText(GameUtil.graphics, cells[(row - 1) * (cols - 1) + col - 1], 24 + col * cellW + (cols >= 4 ? col == 4 ? 5 : 15 : 28) + (cols == 2 ? 25 : 0), 99 + row * 18, 0, 1, 1);
            }
        }
    }

    private static String buildFlagDescription(int flags) {
        String desc = "";
        if ((flags & 1) != 0) {
            desc = new StringBuffer().append(desc).append(GameUtil.getText(388)).toString();
        }
        int[] bits;
        (bits = new int[4])[0] = 256;
        for (int bit = 1; bit < 4; bit++) {
            if ((flags & 1 << bit) != 0) {
                bits[0] |= 1 << bit - 1 & 0xff;
            }
        }
        bits[1] = 512;
        for (int bit = 4; bit < 6; bit++) {
            if ((flags & 1 << bit) != 0) {
                bits[1] |= 1 << bit - 3 & 0xff;
            }
        }
        bits[2] = 1024;
        for (int bit = 7; bit < 10; bit++) {
            if ((flags & 1 << bit) != 0) {
                bits[2] |= 1 << bit - 7 & 0xff;
            }
        }
        bits[3] = 2048;
        for (int bit = 11; bit < 13; bit++) {
            if ((flags & 1 << bit) != 0) {
                bits[3] |= 1 << bit - 10 & 0xff;
            }
        }
        for (int step = 1; step < bits.length; step++) {
            for (int group = 0; group < bits.length - step; group++) {
                if ((bits[group] & 0xff) == (bits[group + step] & 0xff)) {
                    bits[group + step] |= bits[group] & 0xff00;
                    bits[group] = 0;
                }
            }
        }
        int g0;
        if ((g0 = bits[0] & 0xff) != 0) {
            String part = GameUtil.getText(793).substring(1);
            if ((g0 & 1) != 0) {
                part = new StringBuffer().append(GameUtil.getText(793).substring(0, 1)).append(part).toString();
            }
            if ((g0 & 2) != 0) {
                part = new StringBuffer().append(GameUtil.getText(794).substring(0, 1)).append(part).toString();
            }
            if ((g0 & 4) != 0) {
                part = new StringBuffer().append(GameUtil.getText(795).substring(0, 1)).append(part).toString();
            }
            desc = new StringBuffer().append(desc).append(part).append(" ").toString();
        }
        int g1;
        if ((g1 = bits[1] & 0xff) != 0) {
            String part = GameUtil.getText(796).substring(1);
            if ((bits[1] >> 8 & 0xff & 1) != 0) {
                part = new StringBuffer().append(GameUtil.getText(793).substring(1)).append("/").append(part).toString();
            }
            if ((g1 & 2) != 0) {
                part = new StringBuffer().append(GameUtil.getText(796).substring(0, 1)).append(part).toString();
            }
            if ((g1 & 4) != 0) {
                part = new StringBuffer().append(GameUtil.getText(797).substring(0, 1)).append(part).toString();
            }
            desc = new StringBuffer().append(desc).append(part).append(" ").toString();
        }
        if ((flags & 64) != 0) {
            desc = new StringBuffer().append(desc).append(GameUtil.getText(798)).append(" ").toString();
        }
        int g2;
        if ((g2 = bits[2] & 0xff) != 0) {
            String part = GameUtil.getText(799).substring(1);
            if ((bits[2] >> 8 & 0xff & 2) != 0) {
                part = new StringBuffer().append(GameUtil.getText(796).substring(1)).append("/").append(part).toString();
            }
            if ((bits[2] >> 8 & 0xff & 1) != 0) {
                part = new StringBuffer().append(GameUtil.getText(793).substring(1)).append("/").append(part).toString();
            }
            if ((g2 & 1) != 0) {
                part = new StringBuffer().append(GameUtil.getText(799).substring(0, 1)).append(part).toString();
            }
            if ((g2 & 2) != 0) {
                part = new StringBuffer().append(GameUtil.getText(800).substring(0, 1)).append(part).toString();
            }
            if ((g2 & 4) != 0) {
                part = new StringBuffer().append(GameUtil.getText(801).substring(0, 1)).append(part).toString();
            }
            desc = new StringBuffer().append(desc).append(part).append(" ").toString();
        }
        if ((flags & 1024) != 0) {
            desc = new StringBuffer().append(desc).append(GameUtil.getText(802)).append(" ").toString();
        }
        int g3;
        if ((g3 = bits[3] & 0xff) != 0) {
            String part = GameUtil.getText(803).substring(1);
            if ((bits[3] >> 8 & 0xff & 4) != 0) {
                part = new StringBuffer().append(GameUtil.getText(799).substring(1)).append("/").append(part).toString();
            }
            if ((bits[3] >> 8 & 0xff & 2) != 0) {
                part = new StringBuffer().append(GameUtil.getText(796).substring(1)).append("/").append(part).toString();
            }
            if ((bits[3] >> 8 & 0xff & 1) != 0) {
                part = new StringBuffer().append(GameUtil.getText(793).substring(1)).append("/").append(part).toString();
            }
            if ((g3 & 2) != 0) {
                part = new StringBuffer().append(GameUtil.getText(803).substring(0, 1)).append(part).toString();
            }
            if ((g3 & 4) != 0) {
                part = new StringBuffer().append(GameUtil.getText(804).substring(0, 1)).append(part).toString();
            }
            desc = new StringBuffer().append(desc).append(part).append(" ").toString();
        }
        if ((flags & 8192) != 0) {
            desc = new StringBuffer().append(desc).append(GameUtil.getText(805)).append(" ").toString();
        }
        return desc;
    }

    public static String firstFlagName(int flags) {
        int idx = 0;
        for (int i = 0; i < 14; i++) {
            if (i == 0) {
                idx = 13;
            } else if (i == 1) {
                idx = 6;
            } else if (i == 8) {
                idx = 1;
            } else if (i == 13) {
                idx = 0;
            }
            if ((flags & 1 << idx) != 0) {
                return GameUtil.getText(idx + 792);
            }
            ++idx;
        }
        return "ERR";
    }

    public static int averageBitValue(int value) {
        byte[] bits = new byte[8];
        int sum = 0;
        for (int i = 0; i <= 7; i++) {
            bits[i] = (byte) (GameUtil.getStat(value, i) & 0x7F);
            if (i > 0) {
                if (i == 1) {
                    sum += bits[0] > bits[1] ? bits[0] : bits[1];
                } else {
                    sum += bits[i];
                }
            }
        }
        return sum / 7;
    }


    protected static void showItemStats(int row) {
        int offset;
        int j;
        int average = 0, condition;
        int player;
        int comparePlayer = -1;
        int compareFlags = -1;
        if (GameCore.compareIndex != -1) {
            comparePlayer = (row == -1 ? GameState.playerIds[GameCore.compareIndex] : GameCore.getMember(row, GameCore.compareIndex));
            compareFlags = GameCore.positionFlags[(GameCore.playerRecords[comparePlayer * 6 + 5] & 0xff)];
        }
        player = (row == -1 ? GameState.playerIds[GameCore.selectedIndex] : GameCore.getMember(row, GameCore.selectedIndex));
        int flags = GameCore.positionFlags[(GameCore.playerRecords[player * 6 + 5] & 0xff)];
        offset = (GameState.screen != 1048586 || GameState.layoutMode != 0 ? 0 : 3);
        String s = buildFlagDescription(flags);
        String s1 = null;
        if (compareFlags != -1)
            s1 = buildFlagDescription(compareFlags);
        GameCore.drawText(GameCore.graphics, GameCore.getText(365), 102 + offset, 111, 0, 1,
            0);
        GameCore.drawText(GameCore.graphics, s, 102 + offset, 124, 0, 1,
            0);
        if (s1 != null)
            GameCore.drawText(GameCore.graphics, s1, 102 + offset, 137, 0, 1,
                0);
        // Attributes 0 and 1 count once, with the higher of the two.
        byte stats[] = new byte[8];
        for (j = 0; j <= 7; j++) {
            stats[j] = GameCore.getAttribute(player, j);
            if (j > 0)
                average += (j != 1 ?
                    stats[j] :
                    (stats[0] <= stats[1] ? stats[1] : stats[0]));
        }

        average /= 7;
        GameCore.drawText(GameCore.graphics, GameCore.getText(879), 102 + offset, 85, 0, 1,
            0);
        GameCore.drawText(GameCore.graphics, "" + average, 208 + offset, 98, 0, 4,
            average <= 89 ? (average <= 79 ? average <= 69 ? 0 : 2 : 2) : 1);
        if (GameCore.compareIndex != -1) {
            int compareAverage = 0;
            for (int attribute = 0; attribute <= 7; attribute++) {
                stats[attribute] = GameCore.getAttribute(comparePlayer, attribute);
                if (attribute > 0)
                    compareAverage += (attribute != 1 ?
                        stats[attribute] :
                        (stats[0] <= stats[1] ? stats[1] : stats[0]));
            }

            compareAverage /= 7;
            GameCore.drawText(GameCore.graphics, "" + compareAverage, 232 + offset, 98, 0, 4,
                compareAverage <= 89 ? (compareAverage <= 79 ? compareAverage <= 69 ? 0 : 2 : 2) : 1);
        }
        String s2 = "";
        String s3 = null;
        condition = 99;
        if (row == GameCore.playerTeam)
            condition = GameCore.getCondition(player, 0);
        s2 = "" + (condition >= 10 ? "" : "0") + condition + "%";
        if (GameCore.compareIndex != -1) {
            int compareCondition = 99;
            if (row == GameCore.playerTeam)
                compareCondition = GameCore.getCondition(comparePlayer, 0);
            s3 = ("" + (compareCondition >= 10 ? "" : "0") + compareCondition) + "%";
        }
        GameCore.drawText(GameCore.graphics, GameCore.getText(366), 102 + offset,
            59, 0, 1, 0);
        GameCore.drawText(GameCore.graphics, s2, 208 + offset, 72, 0, 4,
            0);
        if (s3 != null)
            GameCore.drawText(GameCore.graphics, s3, 232 + offset, 72, 0, 4,
            0);
    }


    public static void drawSelectionHighlight(boolean primary, boolean secondary, int team, boolean highlight) {
        drawBackground(true, 95, true);
        GameCore.graphics.setColor(12171705);
        MatchScreenController.drawDashedLine(99, 49, 99, 270, 221, 0, 1);
        if (team == -1)
            return;
        int length = GameCore.squads[team].length;
        int lastRow = length < 18 ? 0 : 17;
        if (length < 18)
            if (length >= 11)
                lastRow = length - 1;
            else
                lastRow = 0;
        // Rows 11 to 17 and rows from 18 on are shaded in their own colours.
        if (highlight && length > 11 && !isPendingDialog() && lastRow >= GameCore.scrollOffset && 11 <= GameCore.scrollOffset + 12) {
            GameCore.graphics.setColor(-869059789);
            int first = Math.max(GameCore.scrollOffset, 11);
            int height = 14 * ((Math.min(GameCore.scrollOffset + 12 - 1, lastRow) - first) + 1);
            GameCore.graphics.fillRect(11, 57 + 14 * (first - GameCore.scrollOffset), 87, height);
        }
        if (highlight && length > 18 && !isPendingDialog() && length - 1 >= GameCore.scrollOffset && 18 <= GameCore.scrollOffset + 12) {
            GameCore.graphics.setColor(-299752926);
            int first = Math.max(GameCore.scrollOffset, 18);
            int height = 14 * ((Math.min(GameCore.scrollOffset + 12 - 1, length - 1) - first) + 1);
            GameCore.graphics.fillRect(11, 57 + 14 * (first - GameCore.scrollOffset), 87, height);
        }
    }


    public static void sortSlotLinks(int team) {
        int j = 0;
        int k = 0;
        int swapId = 0;
        // Each slot: member id, member flags, position the slot needs.
        int slots[][] = new int[11][3];
        slots[j][0] = GameCore.getMember(team, j);
        slots[j][1] = GameCore.getPositions(slots[j][0]);
        slots[j][2] = 0;
        for (j = 0; j < 21; j++)
            if (GameCore.formationTable[GameState.getFormationOf(team) * 21 + (GameCore.formationVariant << 2) + j] ==
                1) {
                slots[k + 1][0] = GameCore.getMember(team, k + 1);
                slots[k + 1][1] = GameCore.getPositions(slots[k + 1][0]);
                slots[k + 1][2] = j + 1;
                k++;
            }

        for (j = 0; j < slots.length; j++)
            if (!fitsPosition(slots[j][0], slots[j][2])) {
                for (k = 0; k < slots.length; k++)
                    if (fitsPosition(slots[j][0], slots[k][2]) && fitsPosition(slots[k][0], slots[j][2])) {
                        swapId = slots[j][0];
                        int swapFlags = slots[j][1];
                        slots[j][0] = slots[k][0];
                        slots[j][1] = slots[k][1];
                        slots[k][0] = swapId;
                        slots[k][1] = swapFlags;
                        GameCore.swapMembers(team, j, team, k);
                    }

            }

        for (j = 0; j < slots.length; j++)
            if (!fitsPosition(slots[j][0], slots[j][2])) {
                for (k = 10; k < GameCore.getMemberCount(team); k++)
                    if (fitsPosition(GameCore.getMember(team, k), slots[j][2])) {
                        slots[j][0] = GameCore.getMember(team, k);
                        slots[j][1] = GameCore.getPositions(slots[j][0]);
                        GameCore.swapMembers(team, j, team, k);
                    }

            }

    }


    public static void drawItemList(Graphics g, int team, int count) {
        int player;
        for (int row = 0; row < count; row++) {
            player = (team == -1 ? GameState.playerIds[row] :
                GameCore.getMember(team, row + GameCore.scrollOffset));
            String s = GameCore.getName(player,
                1);
            int flags = 0;
            if ((row + GameCore.scrollOffset <= 10) && (team != -1)) {
                if (row + GameCore.scrollOffset == 0) {
                    flags = 1;
                } else {
                    int found = 0;
                    for (int slot = 0; slot < GameState.positionBits.length; slot++) {
                        if (GameCore.formationTable[GameCore.currentFormation * 21 + (GameCore.formationVariant << 2) + slot] == 1) {
                            found++;
                            if (found == row + GameCore.scrollOffset) {
                                flags = 1 << GameState.positionBits[slot + 1][0];
                                break;
                            }
                        }
                    }
                }
            } else {
                flags = GameCore.positionFlags[GameCore.playerRecords[player * 6 + 5] & 0xff];
            }
            String s1 = firstFlagName(flags);
            GameCore.sprites.drawFrame(g, 4, 10, 64 + row * 14, 0, 0, 0);
            GameCore.drawText(g, s1, 25, 67 + row * 14, 0, 2, GameCore.selectedIndex == GameCore.scrollOffset + row ? 2 : 0);
            if ((s != null) && (s.length() > 6) && (GameCore.selectedIndex != GameCore.scrollOffset + row)) {
                s = s.substring(0, 6);
            }
            if (s.length() > 6) {
                if (GameCore.ticks - GameState.scrollStart > 5L) {
                    GameCore.drawScrollingText(g, s, 44, 67 + row * 14, 54, 7, 2, false, 2);
                } else {
                    if (s.length() > 6) {
                        s = s.substring(0, 6);
                    }
                    if ((GameCore.compareIndex != -1) && (GameCore.compareIndex == GameCore.scrollOffset + row)) {
                        GameCore.drawText(g, s, 44, 67 + row * 14, 0, 1, 1);
                    } else {
                        GameCore.drawText(g, s, 44, 67 + row * 14, 0, 1, GameCore.selectedIndex == GameCore.scrollOffset + row ? 2 : 0);
                    }
                }
            } else if ((GameCore.compareIndex != -1) && (GameCore.compareIndex == GameCore.scrollOffset + row)) {
                GameCore.drawText(g, s, 44, 67 + row * 14, 0, 1, 1);
            } else {
                GameCore.drawText(g, s, 44, 67 + row * 14, 0, 1, GameCore.selectedIndex == GameCore.scrollOffset + row ? 2 : 0);
            }
        }
    }

    public static boolean isPendingDialog() {
        if ((GameState.pendingScreen != 0) && (GameState.dialogMode == 1)) {
            return true;
        }
        return false;
    }

    // Packed date: bits 9-15 years since 1960, bits 5-8 month, bits 0-4 day.
    static String formatPackedDate(int packed, int format) {
        int year = ((packed >> 9 & 0x7f) + 1960);
        if (GameCore.currentYear - year >= 40) {
            year += 22;
        }
        return GameCore.formatDate("" + (packed & 0x1f), "" + (packed >> 5 & 0xf), "" + year);
    }


    public static void updateSlotMenu(int player) {
        // Status 1 means the player is on the transfer list, and it chooses between texts 738/739
        // and 414/415.
        boolean listed = GameCore.getStatus(player) == 1;
        int k;
        PlayerData.clearBackground(-16);
        for (int l = 0; l < 3; l++) {
            k = 14 * l + 85 + 14;
            int index = slotMenuTexts[l];
            if (l == 0) {
                index = listed ? 739 : 738;
            }
            String s = GameCore.getText(index);
            s = GameCore.replaceTokens(s, "KEY_TRANS",
                GameCore.getText(735), "", "");
            MatchScreenController.drawButtonText(s, 70, k, GameState.menuIndex == l);
        }
        GameCore.sprites.drawFrame(GameCore.graphics, 10, 0, 280, 0, 0, 0);
        MatchScreenController.drawSoftKeys(0, 3);
        if (GameState.confirmShown) {
            String s1 = null;
            if (GameState.lastMemberWarning) {
                s1 = GameCore.getText(838);
            } else if (GameState.menuIndex == 0) {
                s1 = GameCore.getText(414 + (listed ? 0 : 1));
            } else if (GameState.menuIndex == 1) {
                if (GameCore.getMemberCount(GameCore.playerTeam) <= 16) {
                    s1 = GameCore.getText(689);
                } else {
                    s1 = GameCore.getText(416);
                }
            }
            int buttons = (GameState.lastMemberWarning ? 1 : GameState.menuIndex != 1 ? 2 : GameCore.getMemberCount(GameCore.playerTeam) > 16 ? 2 : 1);
            showDialog(s1, -1, buttons, true);
            if (GameCore.isKeyPressed(8448)) {
                if (GameState.dialogChoice == 0) {
                    if (GameState.menuIndex == 0) {
                        if (listed) {
                            GameCore.setStatus(player, 0);
                        } else {
                            GameCore.setStatus(player, 1);
                        }
                    } else if (GameState.menuIndex == 1 && GameCore.getMemberCount(GameCore.playerTeam) > 16) {
                        int member = GameCore.getMember(GameCore.playerTeam, GameCore.selectedIndex);
                        GameCore.releasePlayer(member);
                        // The squad is re-sorted after a release so that starter slots still fit
                        // their positions, the cursor and scroll go back to the top and the
                        // comparison mark, whose row has moved, is cleared.
                        sortSlotLinks(GameCore.playerTeam);
                        GameCore.selectedIndex = 0;
                        GameCore.scrollOffset = 0;
                        GameCore.compareIndex = -1;
                    }
                }
                GameState.confirmShown = false;
                PlayerData.closeMenu();
                GameState.dialogChoice = 1;
            }
        } else {
            GameState.menuIndex = GameCore.navigateMenu(1, 16, GameState.menuIndex, 3, true);
            if (GameCore.isKeyPressed(4096)) {
                PlayerData.closeMenu();
            }
            if (GameCore.isKeyPressed(8448)) {
                switch (GameState.menuIndex) {
                    default:
                        break;
                    case 2:
                        PlayerData.closeMenu();
                        break;
                    case 0:
                    case 1:
                        if (GameState.menuIndex == 0) {
                            GameState.lastMemberWarning = false;
                            // When the player can keep goal (position bit 0) and is the only such
                            // member of the squad, a warning is shown instead of the normal confirmation.
                            if ((GameCore.getPositions(player) & 0x1) != 0) {
                                k = 0;
                                for (int slot = 0; slot < GameCore.SLOTS; slot++) {
                                    int member = GameCore.getMember(GameCore.playerTeam, slot);
                                    if ((member != -1) && ((GameCore.getPositions(member) & 0x1) != 0)) {
                                        k++;
                                    }
                                }
                                if (k <= 1) {
                                    GameState.lastMemberWarning = true;
                                }
                            }
                        }
                        GameState.confirmShown = true;
                        break;
                }

            }
        }
    }


    public static boolean checkMatchesStored() {
        saveSlotData(GameState.compareBuffer);
        int i;
        for (i = 0; i != GameState.compareBuffer.length; i++) {
            if (GameState.compareBuffer[i] != GameState.savedSquad[i]) {
                break;
            }
        }
        if (i == GameState.compareBuffer.length) {
            return true;
        }
        return false;
    }


    public static void loadSlotData() {
        int i = 0;
        for (int j = 0; j < GameCore.SLOTS; j++) {
            GameCore.squads[GameCore.playerTeam][j] = GameCore.readShort(GameState.savedSquad, i);
            i += 2;
            GameCore.squadInfo[j] = GameCore.readShort(GameState.savedSquad, i);
            i += 2;
        }

        GameCore.currentFormation = GameCore.readValue(GameState.savedSquad, i);
    }


    public static boolean handlePromptInput() {
        if (GameState.screen == 72) {
            return false;
        }
        if ((GameCore.isKeyPressed(512)) && (MatchScreenController.isFreeMode())) {
            GameState.exitPrompt = true;
        }
        if (GameState.exitPrompt) {
            String s = (GameState.screen == 1033) || (GameState.screen == 1035) ?
                GameCore.getText(392) : GameCore.getText(393);
            showDialog(s, -1, 2, true);
            if (GameCore.isKeyPressed(8448)) {
                if (GameState.dialogChoice == 0) {
                    GameState.selectedPlayer = GameState.playerIds[GameCore.selectedIndex];
                    if (GameState.screen == 1033) {
                        MatchScreenController.enterScreen(1033);
                    } else {
                        GameCore.openPlayer(GameState.selectedPlayer);
                    }
                }
                GameState.exitPrompt = false;
            }
            return true;
        }
        return false;
    }

    public static void resetState() {
        GameState.dialogX = 166;
        GameState.dialogY = (220 - 40);
        GameState.dialogChoice = 1;
        GameState.dialogStyle = 1;
        GameState.dialogVisible = false;
    }

    public static void ensureDataLoaded() {
        if (!GameState.squadSaved) {
            saveSlotData(GameState.savedSquad);
        }
    }

    private static void saveSlotData(byte buffer[]) {
        GameState.squadSaved = true;
        int i = 0;
        for (int j = 0; j < GameCore.SLOTS; j++) {
            GameCore.writeShort(buffer, i, GameCore.squads[GameCore.playerTeam][j]);
            i += 2;
            GameCore.writeShort(buffer, i, GameCore.squadInfo[j]);
            i += 2;
        }
        GameCore.writeValue(buffer, i, GameCore.currentFormation);
    }

    public static boolean consumePendingAction() {
        if ((GameState.pendingScreen != 0)) {
            MatchScreenController.enterScreen(GameState.pendingScreen);
            GameState.pendingScreen = 0;
            GameState.pendingParam = 0;
            return true;
        }
        return false;
    }


    static void updateResultScreen() {
        if (GameState.confirmShown) {
            GameCore.inputActive = true;
            showDialog(GameCore.getText(556), -1, 2, true);
            GameCore.drawText(GameCore.graphics, (GameCore.inputBuffer.length() != 0 ? GameCore.formatMoney(Integer.parseInt(GameCore.inputBuffer.toString())) : GameCore.formatMoney(0)), 120, 152, 0, 2,
                2);
            if (GameCore.isKeyPressed(256)) {
                if (GameState.dialogChoice == 0) {
                    if (GameState.previousScreen == 133 || GameState.previousScreen == 1030) {
                        GameState.currentRecord[20] = 0;
                        GameState.releaseFee(GameState.currentRecord);
                    }
                    postAction(1, -1, -1, -1, -1);
                    if (GameState.screen == 1048583) {
                        MatchScreenController.enterScreen(1048585);
                    } else {
                        MatchScreenController.enterScreen(133);
                    }
                } else {
                    GameState.confirmShown = false;
                }
            }
            return;
        } else if (GameState.exitPrompt) {
            GameCore.inputActive = true;
            GameCore.directEntry = false;
            showDialog(GameCore.getText(474), -1, 2, true);
            if (GameCore.isKeyPressed(8448)) {
                if (GameState.dialogChoice == 0) {
                    MatchScreenController.enterScreen(133);
                } else {
                    GameState.exitPrompt = false;
                }
            }
            return;
        } else if (GameState.restorePrompt) {
            showDialog(GameCore.getText(734), -1, 1, true);
            if (GameCore.isKeyPressed(8448)) {
                GameCore.inputBuffer.setLength(0);
                GameCore.inputBuffer.append(GameState.offerAmount);
                GameState.restorePrompt = false;
            }
            return;
        } else {
            GameCore.drawText(GameCore.graphics, GameCore.getPlayerName(GameState.selectedPlayer), 120, 44, 0, 2,
                2);
            MatchScreenController.showMessage(GameCore.getText(870));
            GameCore.drawText(GameCore.graphics, GameCore.getText(554) + " ",
                15, 60, 0, 1, 0);
            GameCore.drawText(GameCore.graphics, GameCore.formatMoney(GameCore.getBudget(GameCore.playerTeam)), 190, 60, 0, 2, 0);
            GameCore.graphics.setColor(16777215);
            MatchScreenController.drawDashedLine(20, 74, 220, 74, 3, 2, 0);
            GameCore.drawText(GameCore.graphics, GameCore.getText(555) + " ",
                15, 83, 0, 1, 0);
            GameState.rightSoftKey = GameCore.getText(154);
            if ((GameState.screen == 1048588) && (!GameState.priceConfirmed)) {
                GameCore.drawText(GameCore.graphics, GameCore.getText(419), 15, 91, 0, 1, 0);
                GameCore.drawText(GameCore.graphics, GameCore.formatMoney(GameCore.readValue(GameState.currentRecord, 5)), 190, 91, 0, 2, 0);
                String s = GameCore.getText(375);
                GameCore.drawText(GameCore.graphics, GameCore.getText(457), 20, 109, 0, 1, 0);
                GameCore.drawText(GameCore.graphics, s, 190, 109, 0, 2, 0);
                GameCore.drawText(GameCore.graphics, GameCore.getText(557) + " ",
                    15, 127, 0, 1, 0);
                GameCore.drawText(GameCore.graphics, GameCore.formatMoney(GameCore.getPlayerValue(GameState.selectedPlayer)), 190, 127, 0, 2, 0);
                MatchScreenController.drawButtonText(GameCore.getText(558), 50, 190, GameState.buttonIndex == 0);
                MatchScreenController.drawButtonText(GameCore.getText(550), 120, 190, GameState.buttonIndex == 1);
                MatchScreenController.drawButtonText(GameCore.getText(559), 170, 190, GameState.buttonIndex == 2);
                GameState.buttonIndex = GameCore.navigateMenu(64, 4, GameState.buttonIndex, 3, true);
                GameState.leftSoftKey = GameCore.getText(152);
                if (GameCore.isKeyPressed(256)) {
                    if (GameState.buttonIndex == 0) {
                        GameState.priceConfirmed = true;
                    } else if (GameState.buttonIndex == 1) {
                        postAction(2, -1, -1, GameCore.getPlayerValue(GameState.selectedPlayer), -1);
                        MatchScreenController.enterScreen(1048585);
                    } else {
                        MatchScreenController.enterScreen(133);
                    }
                }
            } else {
                String s1 = (GameCore.inputBuffer.length() != 0 ? GameCore.formatMoney(Integer.parseInt(GameCore.inputBuffer.toString())) :
                    GameCore.formatMoney(0));
                GameCore.drawText(GameCore.graphics, GameCore.getText(497) + " ", 20, 102, 0, 1, 0);
                GameCore.drawText(GameCore.graphics, GameCore.formatMoney(GameCore.getPlayerWage(GameState.selectedPlayer)), 190, 102, 0, 2, 0);
                MatchScreenController.drawDashedLine(20, 120, 220, 143, 3, 2, 0);
                GameCore.drawText(GameCore.graphics, GameCore.getText(419) + " ", 15, 129, 0, 1, 0);
                drawInputField(GameCore.getText(454), s1, 20, 167, 190, true, true,
                    false);
                GameCore.maxAmount = 150000;
                updateTextInput(false, false);
                GameState.leftSoftKey = GameCore.getText(153);
                if (GameCore.isKeyPressed(8192) || GameCore.isKeyPressed(256)) {
                    if (GameCore.inputBuffer.length() > 0) {
                        GameState.offerAmount = Integer.parseInt(GameCore.inputBuffer.toString());
                    } else {
                        GameState.offerAmount = 0;
                    }
                    GameCore.directEntry = false;
                    GameCore.inputActive = false;
                    GameState.confirmShown = true;
                    return;
                }
            }
        }
        if (GameCore.isKeyPressed(4096)) {
            if (GameState.previousScreen == 133) {
                GameState.exitPrompt = true;
            } else {
                MatchScreenController.enterScreen(GameState.previousScreen);
                GameState.listOffset = 0;
                GameCore.inputBuffer.setLength(0);
                GameCore.directEntry = false;
                GameCore.inputActive = false;
            }
        }
    }

}

// This excerpt holds part of the GameBoard class. The other parts hold its remaining members, so a member
// that looks unassigned, unused or undeclared here may be assigned, used or declared there.
// Used here, declared in other parts:
//   private static void collectSelectable(boolean z)
//   static void recalcListRange()
public final class GameBoard extends GameState {

	/**
	 * Draws one frame of the inbox screen and handles its keys. It runs in this order: the
	 * recruit-option picker, then the signing confirmation, then the list with the detail text of
	 * the selected entry, then the answer buttons. The first two modes return early and draw
	 * nothing else.
	 */
	public static void drawScreen(boolean bool)
	{
		String tmp;
		String objTmp2=null;
		byte type=0;
		byte[] msg=null;
		GameUtil.scrollOffset=0;
		confirmPending=false;
		drawBackground(true,100,true);
		MatchScreenController.drawCaption(GameUtil.getString(936));
		if (choosingRecruitOption)
		{
			int tmpY = 52;

			int tmpY2 = GameUtil.drawWrappedText(recruitText, 14 , tmpY, 8, 0, 1, 2, -1);
			tmpY += 4;

			for(int i=0;i<3;i++)
			{
					{
						GameUtil.graphics.setColor(0xFF0000);
						// tmpY2 counts wrapped lines so far, so each option starts 11 px per line
						// below the text above it. tmpY also grows by 4 px per option to add a
						// gap.
						GameUtil.graphics.drawRect(15,tmpY+(tmpY2*11),10,10);
						// Each recruit type owns three consecutive option ids. For example,
						// recruitType 2 uses recruitOptionIds[6..8].
						tmpY2+=GameUtil.drawWrappedText((i+1)+". "+GameUtil.getString(recruitOptionIds[i+recruitType*3]),30,tmpY+(tmpY2*11),8,0,1,0,-1);
						tmpY += 4;
					}
			}

			MatchScreenController.drawCaption(GameUtil.getString(511));
			// Cycles recruitOption over exactly three values, matching the three options drawn
			// above.
			recruitOption = GameUtil.updateSelection(1,16,recruitOption,3,true);

			// Either key 256 or key 4096 closes the picker. The comment below explains which one
			// stores the choice.
			if (GameUtil.isKeyPressed(256) || GameUtil.isKeyPressed(4096))
			{
				choosingRecruitOption = false;
				// only the confirm key stores the chosen option
				if (GameUtil.isKeyPressed(256))
					currentRecord[4] = (byte)recruitOption;
			}

			return;
		}
		if (confirmingSigning){
			leftSoftKey=GameUtil.getString(152);
			rightSoftKey=GameUtil.getString(154);
			tmp=GameUtil.getString(767);
			tmp=GameUtil.replaceKey(GameUtil.getString(690),"PLAYER_NAME",GameUtil.playerName(selectedPlayer));
			showMessageBox(tmp,3,2,true);

			if (GameUtil.isKeyPressed(8448))
			{
				if(dialogResult==0)
				{
					// recordIds is indexed here before the clamp below, so selectedIndex must
					// already be non-negative at this point.
					currentRecord = getRecord(recordIds[selectedIndex]);
					currentRecord[20]=1;

					if(selectedIndex<0) selectedIndex=0;
					if(firstVisible<0) firstVisible=0;
					// Setting currentRecord[20] to 1 before sending marks the entry as answered.
					// Later frames then skip its answer buttons.
					sendCommand(5,0,-1,-1,-1);
					pendingAction=-1;
					confirmPending=false;
				}

				confirmingSigning = false;
			}

			return;
		}
		int x=0,y=0;
		if(GameUtil.showList||GameUtil.listMode==1)
		{

			objTmp2=GameUtil.getString(512)+" "+listSize;

			// With an empty list, a call with bool false leaves for screen 134. Only a call with
			// bool true shows the empty-list text.
			if (listSize == 0)
			{
				if(!bool)
				{
					MatchScreenController.changeScreen(134);
					return;
				}
				GameUtil.drawWrappedText(GameUtil.getString(513),120,52,8,0,2,0,-1);
				return;
			} else {
					if(listSize>6)
					{
						drawScrollBar(120,97,46,0);
					}

				GameUtil.drawText(GameUtil.graphics,GameUtil.getString(514)+" "+(selectedIndex+1)+"/"+listSize,14,45,0,1,0);

				x=0;
				// Shows at most six rows starting at firstVisible. It also stops at the first id
				// of -1, so x counts only the rows actually drawn.
				for(int i = firstVisible; i < (firstVisible + 6 >= listSize ? listSize : firstVisible + 6) && recordIds[i]!=-1; i++, x++){

					msg = getRecord(recordIds[i]);
					byte rule_id=msg[18];
					// The low nibble of msg[19] is a day index into dayValues. Any bit set in the
					// high nibble counts as already read.
					byte attach = (byte)(msg[19] & 0x0F);
					boolean is_injury = (msg[19] & 0xF0) != 0;
					// selecting an unread entry marks it as read
					if(!is_injury && selectedIndex==i)
					{
						// Setting 0x10 makes the high nibble non-zero, so the unread counter is
						// decremented only once per entry.
						msg[19]|=0x10;
						unreadCount--;
						needsRepaint=true;
					}
					// An entry dated the current period and day shows string 515 instead of a
					// formatted date.
					boolean isTrainee = (rule_id == GameUtil.currentPeriod && attach == GameUtil.currentDay);
					if (isTrainee) {
						dateTexts[x] = GameUtil.getString(515);
					} else {
						dateTexts[x] = GameUtil.getString(GameUtil.periodNameIds[rule_id]) + " " + MatchScreenController.formatDay(GameUtil.dayValues[attach]);
					}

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
					if(i==selectedIndex)
					{
						GameUtil.graphics.setColor(0x060994);
						// Rows are 13 px apart from y 63. The highlight starts 2 px higher and is
						// 14 px tall, so it covers the whole row.
						GameUtil.graphics.fillRect(10,63+x*13-2,210,14);
					}
					if (is_injury && msg[20]==-1 && type == 4)
						GameUtil.icons.drawFrame(GameUtil.graphics,2,14,63+x*13,0);
					else
						GameUtil.icons.drawFrame(GameUtil.graphics, is_injury ? 42 : 44, 14, 63+x*13, 0);


					GameUtil.drawText(GameUtil.graphics,typeTexts[x],30,63+x*13,0,1,i==selectedIndex?2:0);
					GameUtil.drawText(GameUtil.graphics,dateTexts[x],216,63+x*13,0,4,i==selectedIndex?2:0);
				}


			}
		}

			String data[]=new String[5];
			// cleared when the third option of a season award is available
			int height=1;

			if (GameUtil.showList||GameUtil.listMode==1)
			{
				GameUtil.graphics.setColor(40,86,255);
				MatchScreenController.drawLine(14,162,228,162,3,2,0);
			if (listSize > 0)
			{

				tmp=objTmp2+"-"+(selectedIndex+1);
				currentRecord = msg = getRecord(recordIds[selectedIndex]);
				// Bidding buttons get a third choice only for type 4 entries whose second club is
				// the player's own club.
				canAdjustBid = msg[0] == 4 && (GameUtil.readShort(msg,23) & 0xffff) == GameUtil.myClub;
				int  clubA=-1,clubB=-1;
				short player=-1;


				// Types 1 to 6 share one layout: first club at offset 1, player at 3, second club
				// at 23.
				if ((type = msg[0]) > 0 && type <= 6)
				{
					clubA=GameUtil.readShort(msg,1)&0xffff;
					clubB=GameUtil.readShort(msg,23)&0xffff;
					player = GameUtil.readShort(msg,3);


					// After masking with 0xffff, a stored short of -1 reads as 0xffff. This branch
					// therefore handles an entry with no second club.
					if (clubB >= 0xffff)
					{
						data[0] = GameUtil.getString(526);
						data[0] = GameUtil.replaceKey(data[0],"PLAYER_NAME",GameUtil.playerName(player));
						data[0] = GameUtil.replaceKey(data[0],"TEAM_B", GameUtil.teamName(clubA) );

					}

					if(type==3 || type == 6)
						data[2]=GameUtil.getString(470)+" "+GameUtil.formatMoney((GameUtil.readInt(msg, 11))*12);
				}

				switch(type)
				{
					case 0:
						data[0]=GameUtil.getString(463);
						break;

					case 2:
						// msg[9] decides which answer buttons appear later. Values 1 and 99 get
						// the bid text and a read-only status line.
						pendingAction = msg[9];

						if (pendingAction == 1 || pendingAction == 99)
						{
							data[3] = GameUtil.getString(527);
							data[3] = GameUtil.replaceKey(data[3],"BIDDING_PRICE",GameUtil.formatMoney(GameUtil.readInt(msg, 5)));
							data[3] = GameUtil.replaceKey(data[3],"TEAM_B",GameUtil.teamName(clubB));
							data[3] = GameUtil.replaceKey(data[3],"PLAYER_NAME",GameUtil.playerName(player));
							// msg[20] of -1 means the entry has not been answered yet. Any other
							// value selects a status line in data[4].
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
						// Buttons are offered only while the entry is still unanswered.
						confirmPending = msg[20] == -1;
						break;

					case 3:
						// An entry with msg[15] of 1 never asks for confirmation.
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

						// When msg[15] is 2, the answer goes through action 3 instead of the
						// confirmation prompt.
						if(msg[15] == 2)
						{
							pendingAction = 3;confirmPending = false;
						}
						break;
					case 4:
						if (clubB < 0xffff)
						{
							data[0] = GameUtil.getString(529);
							data[0] = GameUtil.replaceKey(data[0],"BIDDING_PRICE",GameUtil.formatMoney(GameUtil.readInt(msg, 5)));
							data[0] = GameUtil.replaceKey(data[0],"TEAM_B",GameUtil.teamName(clubA));
							data[0] = GameUtil.replaceKey(data[0],"PLAYER_NAME",GameUtil.playerName(player));
						}

						// While msg[16] is 0, the player's own club may still respond (action 4).
						// Otherwise the entry is closed, and only the first pass changes the
						// record.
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
									// Setting msg[20] to 3 before changing the player flags means
									// the flag change runs only once, even though this runs every
									// frame.
									msg[20]=3;
									id = GameUtil.readShort(msg, 3);
									// Keeps the low nibble of the player flags and sets bits 0x20
									// and 0x80. The same update appears wherever an offer is
									// declined below.
									GameUtil.setPlayerFlags(id,(GameUtil.getPlayerFlags(id)&0x0f)|0x20|0x80);
								}
							}

						if (msg[20] != -1) {
								// The status text is string 530 plus msg[20]. For example, msg[20]
								// of 1 gives string 531, and 3 is replaced by string 547.
								data[3] = GameUtil.getString(530+msg[20]);
								if(msg[20] == 3)
									data[3] = GameUtil.getString(547);
							}

						break;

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

						case 6:
							pendingAction=-1;
							data[3] = (msg[15]&0xff) > 0 ? GameUtil.getString(949) : GameUtil.getString(951);

							data[3] = GameUtil.replaceKey(data[3],"PLAYER_NAME",GameUtil.playerName(player));
							data[3] = GameUtil.replaceKey(data[3],"TEAM_B",GameUtil.teamName(clubA));
							break;

						case 7:
						{
							short player_ = GameUtil.readShort(msg, 3);

							if (msg[16]==(byte)-1)
							{
								data[0] = GameUtil.getString(959);
								data[0] = GameUtil.replaceKey(data[0],"PLAYER_NAME",GameUtil.playerName(player_));
							}
							else if (msg[15] >= 50)
							{
								data[0] = GameUtil.getString(543);
								data[0] = GameUtil.replaceKey(data[0],"PLAYER_NAME",GameUtil.playerName(player_));
								data[0] += " "+GameUtil.getString(544);
								// The year is shown only in the text for msg[15] of 50 or above.
								data[0] = GameUtil.replaceTag(data[0],"KEY_YEAR",""+GameUtil.expectedYear(player_),"","");
							} else {

								data[0] = GameUtil.getString(545);
								data[0] = GameUtil.replaceKey(data[0],"PLAYER_NAME",GameUtil.playerName(player_));
							}
							break;
						}

						case 8:
							 pendingAction=22;
							data[0]=GameUtil.getString(539);

							break;
						case 12:

						{
							// Type 12 stores its two clubs at offsets 3 and 5, not at the offsets
							// used by types 1 to 6.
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

						short player_=GameUtil.readShort(msg,1);

						// msg[3] selects both the text id and the block of three options, so it
						// must be a valid index into recruitTextIds.
						recruitType = msg[3];

						data[0] = GameUtil.getString(recruitTextIds[recruitType]);

						// the '#' placeholder in the text is replaced by the player's name
						StringBuffer td = new StringBuffer(GameUtil.getString(recruitTextIds[recruitType]));
						// The text must contain a '#'. If it did not, indexOf would return -1 and
						// deleteCharAt would throw.
						int index=GameUtil.getString(recruitTextIds[recruitType]).indexOf('#');
						td.deleteCharAt(index);
						td.insert(index, GameUtil.playerName(player_));

						data[0] = recruitText = td.toString();

						selectedPlayer = player_;
						// msg[4] holds the chosen option, 0 to 2. Any other value means no choice
						// yet, so no second line is shown.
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
							// The player's own club is wrapped in backquotes, and other clubs in
							// the "{Y" markup.
							data[0] = GameUtil.replaceKey(data[0],"TEAM_A",clubA==GameUtil.myClub?'`'+GameUtil.clubName(clubA)+'`':"{Y"+GameUtil.clubName(clubA)+"{ ");
						break;
						case 19:
							 clubA = GameUtil.readShort(msg, 1);
							data[0]=GameUtil.getString(700);
							data[0] = GameUtil.replaceKey(data[0],"TEAM_A",clubA==GameUtil.myClub?'`'+GameUtil.clubName(clubA)+'`':"{Y"+GameUtil.clubName(clubA)+"{ ");
							break;
						case 21:
						{
							int money = GameUtil.readInt(msg, 1);
							String objTmp = GameUtil.replaceTag(GameUtil.getString(731), "KEY_MONEY",GameUtil.formatMoney(money),"","");
							data[0]=""+objTmp;

							break;
						}
						case 23:
						case 24:
							data[0]=GameUtil.replaceTag(GameUtil.getString(762),"KEY_PLAYER",GameUtil.playerName(GameUtil.readShort(msg,3)),"","");
							break;


						case 25:
						{
							clubA = GameUtil.readShort(msg,1);
							clubB = GameUtil.readShort(msg,3);
							String formation = MatchScreenController.formationName(GameUtil.formation,false);
							byte sw_st = msg[5];

							// Text 780 plus the stored value picks the variant. For example, value
							// 3 gives string 783.
							data[0] = GameUtil.getString(779) + GameUtil.getString(sw_st + 780);
							data[0] = GameUtil.replaceKey(data[0],GameUtil.isHome ? "HOME_TEAM" : "AWAY_TEAM" , GameUtil.teamName(clubA) );
							data[0] = GameUtil.replaceKey(data[0],GameUtil.isHome ? "AWAY_TEAM" : "HOME_TEAM", GameUtil.teamName(clubB) );
							data[0] = GameUtil.replaceKey(data[0],"OPPONENT_TEAM", GameUtil.teamName(clubB) );
							data[0] = GameUtil.replaceKey(data[0],"FORMATION_A","{O"+formation+"{ ");
							data[0] = GameUtil.replaceKey(data[0],"RESULT_TEAM", GameUtil.teamName(clubA) );
							data[0] = GameUtil.replaceKey(data[0],"KEY_MATCH_TYPE", GameUtil.getString(GameUtil.leagueNameIds[GameUtil.matchType]) );

							// Values 3 and 4 fill RESULT_A with string 235, and values 0 and 1
							// with string 233. Other values leave the key in place.
							if(sw_st==4 || sw_st==3)    data[0] = GameUtil.replaceKey(data[0],"RESULT_A", GameUtil.getString( 235 ));
							else if(sw_st==0 || sw_st==1)    data[0] = GameUtil.replaceKey(data[0],"RESULT_A", GameUtil.getString( 233 ));

							break;
						}

						case 26:
						{
							clubA = GameUtil.readShort(msg,1);
							clubB = GameUtil.readShort(msg,3);
							byte training_result = msg[5];
							byte lmc_type_ = msg[6];


							String sw_res = new StringBuffer().append(msg[7]).append(" : ").append(msg[8]).toString();
							// The result byte offsets string 786. For example, 2 gives string 788.
							data[0] = GameUtil.replaceKey(GameUtil.getString(training_result + 786), "PLAYER_TEAM", GameUtil.teamName(clubA));
							data[0] = GameUtil.replaceKey(data[0], "OPPONENT_TEAM", GameUtil.teamName(clubB));
							data[0] = GameUtil.replaceKey(data[0], "PLAYER_LEAGUE", GameUtil.getString(GameUtil.leagueNameIds[lmc_type_]));
							data[0] = GameUtil.replaceKey(data[0], "MATCH_RESULT", "{O"+sw_res+"{ ");

							break;
						}
						case 27:
						case 28:
						case 29:
						{
							short p1_= GameUtil.readShort(msg, 1);
							short p2_ = GameUtil.readShort(msg, 3);
							short p3_ = GameUtil.readShort(msg, 5);
							byte s1 = msg[7];
							byte s2 = msg[8];
							byte s3 = msg[9];
							byte sw_st = msg[10];

							data[0] = GameUtil.replaceKey(GameUtil.getString(790), "MATCH_NAME",GameUtil.getString(GameUtil.leagueNameIds[sw_st]) );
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

								// For example, a stored 73 is shown as "7.3".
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

							// Clearing height hides the third answer for type 116.
							if ( msg[26] > 2 || ((GameUtil.currentPeriod==1||GameUtil.currentPeriod==6) && GameUtil.currentDay==7))
								height=0;
							break;
						}
					default:
						break;

				}

				// listOwnClub and listOtherClub are assigned only while they are still -1, so the
				// first selected entry decides them.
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


			if (msg[0]==25 || msg[0]==26 || msg[0] == 27 || msg[0] == 28 || msg[0] == 29)
			{
				GameUtil.drawText(GameUtil.graphics,GameUtil.getString( 761 )+GameUtil.getString( footerTextIds[0]),14,169,0,1,0);
			}
			else {
				if(type>=108 && type<=119) {
					// msg[22] is 1-based here. For example, msg[22] of 1 uses string 911.
					GameUtil.drawText(GameUtil.graphics,new StringBuilder(GameUtil.getString(761)).append(GameUtil.getString(911+msg[22]-1)).toString(),14,169,0,1,0);
				}
				else {
					GameUtil.drawText(GameUtil.graphics,new StringBuilder(GameUtil.getString(761)).append(msg[0] == 15 ? GameUtil.getString( footerTextIds[1] ) :  GameUtil.getString( footerTextIds[0] )).toString(),14,169,0,1,0);
				}
			}

			if (type >= 50)
			{
				// Any RuntimeException while filling the event text leaves an empty detail text
				// instead of stopping the frame.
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

		if(type > 0 && type <= 6)
		{
			y=0;

			// Draws up to five detail lines. y counts wrapped lines at 14 px each, so a long line
			// pushes the following ones down.
			for(int line=0;line<=4;line++)
			{
				if(data[line]!=null)
					y+=GameUtil.drawWrappedText(data[line],14,186+y*14-3,10,0,1,line==3&&type==4?2:0,-1);
			}
		}
		else if(type==15)
		{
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
			// Wraps the text to 226 px wide to count its lines before choosing how to draw it.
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

		// Up moves within the page. At the top of the page it moves back six rows. For example,
		// firstVisible 6 with selection 6 becomes 0 with selection 5.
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
			// Any list move resets the answer choice and the history view for the newly selected
			// entry.
			optionIndex=0;
			GameUtil.historyLine=0;
			GameUtil.redrawSelection=true;
			PlayerData.refresh();
		}
		else
			if(GameUtil.isKeyPressed(16))
			{
				// Down moves within the page and turns the page by six once the selection reaches
				// the last visible row.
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

		if(confirmPending)
		{
			GameUtil.drawWrappedText(GameUtil.getString(546),14,226,8,0,1,0,-1);

			x=GameUtil.textWidth(GameUtil.getString(216),0);
			GameUtil.drawText(GameUtil.graphics,GameUtil.getString(216),30,259,0,1,optionIndex==0?2:0);
			GameUtil.drawText(GameUtil.graphics,GameUtil.getString(547),x+30+10,259,0,1,optionIndex==1?2:0);
			// Places the marker 6 px left of the chosen label.
			GameUtil.icons.drawFrame(GameUtil.graphics,45,(optionIndex==0?(30-x/2):(x+30+7))-6,259,0);

			if(GameUtil.isKeyPressed(256))
			{
				currentRecord = getRecord(recordIds[selectedIndex]);

				if(selectedIndex<0)selectedIndex=0;
				if(firstVisible<0)firstVisible=0;

				if(optionIndex==0)
				{
					// Writing msg[20] marks the entry answered before leaving the screen, so the
					// prompt does not return.
					msg[20]=0;
					selectedPlayer = GameUtil.readShort(currentRecord,3);
					// Which screen opens depends on whether the player has a club.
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
			return;
		}

		// entries already answered only show a caption
		if (type != 116 && type != 4 && type != 3 && type != 2 || msg[20] == -1)
		{
			if(type==116)
			{
				if(height==0 && optionIndex>1)
					optionIndex=0;

				String text1, text2, text3;
				// The three label widths are measured so the labels and the marker can be placed
				// side by side.
				int offset1=GameUtil.textWidth(text1=GameUtil.getString(957), 0);
				int offset2=GameUtil.textWidth(text2=GameUtil.getString(547), 0);
				int offset3=GameUtil.textWidth(text3=GameUtil.getString(958), 0);

				int selcol0=0,selcol1=0,selcol2=0;
				if(optionIndex==0)selcol0=2;
				else if(optionIndex==1)selcol1=2;
				else selcol2=2;

				if(height==0)
				{
					GameUtil.drawText(GameUtil.graphics,text1,30,265,0,1,selcol0);
					GameUtil.drawText(GameUtil.graphics,text2,offset1+30+14,265,0,1,selcol1);

					GameUtil.icons.drawFrame(GameUtil.graphics,45,(optionIndex==0?30:(optionIndex==1?(offset1+30+14):(offset1+30+offset2+28)))-8,265,0);
				}
				else
				{
					// Centres the three labels and the two 14 px gaps within the 240 px width. The
					// >>1 halves the leftover space.
					GameUtil.drawText(GameUtil.graphics,text1,((240-offset1-offset2-offset3-28)>>1),265,0,1,selcol0);

					GameUtil.drawText(GameUtil.graphics,text2,(offset1+240-offset2-offset3)>>1,265,0,1,selcol1);

					GameUtil.drawText(GameUtil.graphics,text3,(offset1+240+offset2-offset3+28)>>1,265,0,1,selcol2);

					GameUtil.icons.drawFrame(GameUtil.graphics,45,((optionIndex==0?(240-offset1-offset2-offset3-28):(optionIndex==1?(offset1+240-offset2-offset3):(offset1+240+offset2-offset3+28)))>>1)-8,265,0);
				}


				if(GameUtil.isKeyPressed(256))
				{
					// The chosen answer is stored in msg[20] as 1, 2 or 3. Choice 3 also
					// increments the counter in msg[26].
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
					// Wraps over two answers when the third is hidden, and over three otherwise.
					optionIndex=GameUtil.wrapIndex(--optionIndex,height!=0?3:2);
				}
				else if(GameUtil.isKeyPressed(4))
				{
					optionIndex=GameUtil.wrapIndex(++optionIndex,height!=0?3:2);
				}
				return;
			}

				int offset1=0;
				int offset2=0;

				if(optionIndex==0)
				{
					String label;
					// Actions 1 and 22 label the first button with string 53. Action 20 uses
					// string 550, and other actions use string 551.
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
					offset1 = GameUtil.textWidth(label = (pendingAction==1?GameUtil.getString(53):GameUtil.getString(551)), 0);
					offset2 = GameUtil.textWidth(GameUtil.getString(216), 0);

					GameUtil.drawText(GameUtil.graphics,label,30,265,0,1,0);
					GameUtil.drawText(GameUtil.graphics,GameUtil.getString(216),offset1+30+14,265,0,1,0);
					GameUtil.drawText(GameUtil.graphics,GameUtil.getString(552),offset1+30+offset2+28,265,0,1,2);
				}

				// The marker sits 8 px left of the chosen label, using the offsets measured above.
				GameUtil.icons.drawFrame(GameUtil.graphics,45,(optionIndex==0?30:(optionIndex==1?(offset1+30+14):(offset1+30+offset2+28)))-8,265,0);
				if(GameUtil.isKeyPressed(256))
				{
					currentRecord = getRecord(recordIds[selectedIndex]);
					// Only types 1 to 6 hold a player at offset 3.
					if (currentRecord[0]>0 && currentRecord[0]<=6)
					{
						selectedPlayer = GameUtil.readShort(currentRecord,3);
					}
					if(optionIndex==0)
					{
						if (pendingAction==20)
						{
							// After deleting the record, the selection and the first visible row
							// step back and are kept at 0 or above.
							GameUtil.lastRemovedValue=GameUtil.readShort(currentRecord,2);
							PlayerData.deleteRecord((int) recordIds[selectedIndex]);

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
							removeRecord(recordIds[selectedIndex]);
							collectSelectable(false);

							MatchScreenController.changeScreen(72);
						}
						else
						{
							currentRecord = getRecord(recordIds[selectedIndex]);
							// Type 3 and type 4 entries keep byte 14. Type 4 entries also keep
							// their answer byte.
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
								// Prefills the input buffer with the current value at offset 5 and
								// saves the list position for the return.
								GameUtil.inputBuffer.setLength(0);
								GameUtil.inputBuffer.append(GameUtil.readInt(currentRecord,5));
								savedIndex=selectedIndex;
								savedFirstVisible=firstVisible;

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
						// When the bid can be adjusted, the second button opens the signing
						// confirmation instead of declining.
						if (canAdjustBid)
						{
							confirmingSigning=true;
							return;
						}


						if (type!=8)
						{
							msg[20] = 2;


							if(type==2)
							{
								// A declined type 2 offer adds its amount to refundTotal. Setting
								// msg[9] to 99 makes later frames show the read-only bid text.
								refundTotal+=GameUtil.readInt(msg,5);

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
							removeRecord(recordIds[selectedIndex]);
						}
						recalcListRange();
						optionIndex=0;
					}
					else if (optionIndex==2 && canAdjustBid)
					{
							msg[20] = 2;

							// Players that PlayerData reports as locked keep their flags.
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

			// The pending action is cleared every frame and set again from the selected record on
			// the next frame.
			pendingAction=-1;
			needsRepaint=true;
			GameUtil.showList=true;
			return;
		}
		MatchScreenController.drawCaption(GameUtil.getString(267));
	}
}

public final class GameBoard extends GameState {

    // ----------------------------- Menu options -----------------------------

    public static void updateMenu()
    {
        Engine.updateInput();

        if( GameState.startPrompt )
        {
            GameState.showMessage( Engine.getText( 236 ), -1, 2, true );

            if( Engine.isKeyPressed( 256 ) )
            {
                Engine.keyState = 0;
                Engine.fullRepaint = true;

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
                        finishMove();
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

                // In the exit prompt, promptMode 0 means the game shuts down; any other mode just
                // closes the prompt.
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

                // State 256 goes through the same first-launch and debug-skip routing as a direct
                // start, so the description is shown before the game starts.
                if( GameState.pendingState == 256 )
                {
                    if( Engine.firstLaunch && !Engine.debugSkip )
                        Ui.changeState( 256 );
                    else if( Engine.debugSkip )
                        finishMove();
                    else
                        Ui.changeState( 136 );
                }
                else
                    Ui.changeState( GameState.pendingState );
            }
        }
        else
        {
            // Zero means no move has been recorded yet, so the halfway step would otherwise read
            // index -2 of MENU_ICON_Y.
            if( GameState.previousSelection == 0 )
                GameState.previousSelection = GameState.selection;

            // Only options 1 to 8 have icon coordinates; option 9 is reached only from the list
            // view and is drawn without a cursor.
            if( GameState.selection <= 8 )
            {
                if( !GameState.moving )
                {
                    GameState.titleText = GameState.MENU[GameState.selection - 1];
                    GameState.descriptionText = GameState.MENU_DESC[GameState.selection - 1];
                    GameState.moveStep = 0;

                    // MENU_ICON_Y holds two entries per option, x then y, so option n uses indices
                    // 2(n-1) and 2(n-1)+1; for selection 3 that is indices 4 and 5. The shift
                    // binds looser than the subtraction, so this is (selection - 1) << 1.
                    GameState.cursorX = GameState.MENU_ICON_Y[GameState.selection - 1 << 1];
                    GameState.cursorY = GameState.MENU_ICON_Y[( GameState.selection - 1 << 1 ) + 1];
                }
                else
                {
                    // Move the cursor halfway towards the new position each step
                    GameState.cursorX += GameState.MENU_ICON_Y[GameState.selection - 1 << 1] - GameState.MENU_ICON_Y[GameState.previousSelection - 1 << 1] >> 1;
                    GameState.cursorY += GameState.MENU_ICON_Y[( GameState.selection - 1 << 1 ) + 1] - GameState.MENU_ICON_Y[( GameState.previousSelection - 1 << 1 ) + 1] >> 1;

                    // Two halving steps give half the distance and then a second half, so the
                    // cursor lands on the new icon after two frames, as long as the difference is
                    // even. An odd difference loses one pixel to the shift on each step.
                    if( ++GameState.moveStep == 2 )
                        GameState.moving = false;
                }
            }

            drawAnimations();

            Engine.backdrop.draw( Engine.graphics, 6, 0, 0, 0, 0, 0 );

            if( !GameState.exitPrompt && GameState.selection <= 8 )
                Engine.cursorSprite.draw( Engine.graphics, 6, GameState.cursorX, GameState.cursorY, 0, 0, 0 );

            if( Engine.debugMode )
            {
                Engine.drawText( Engine.graphics, Engine.debugSkip ? Engine.getText( 231 ) : Engine.getText( 232 ), 2, 40, 0, 1, 1 );
                Engine.drawText( Engine.graphics, Engine.debugLevel == 3 ? Engine.getText( 233 ) : Engine.debugLevel == 2 ? Engine.getText( 234 ) : Engine.getText( 235 ), 120, 40, 0, 1, 2 );
            }

            // keepDescription makes the title and description stay visible under an open prompt.
            if( ( !GameState.exitPrompt && !GameState.infoPrompt ) || Engine.keepDescription )
            {
                GameState.descriptionText = GameState.MENU_DESC[GameState.selection - 1];

                Engine.drawText( Engine.graphics, Engine.getText( GameState.titleText ), 3, 255, 0, 1, 1 );
                Engine.drawTextBlock( Engine.getText( GameState.descriptionText ), 3, 226, 267, 8, 1, 0 );
            }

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

            // Input is ignored while the cursor is still sliding between icons, except from
            // options 8 and 9, where the slide can be cut short.
            if( !GameState.moving || GameState.selection >= 8 )
            {
                if( Engine.isKeyPressed( 85 ) )
                {
                    if( GameState.listMode )
                    {
                        if( Engine.isKeyPressed( 1 ) )
                        {
                            GameState.previousSelection = GameState.selection;
                            // The list wraps: moving up from 1 goes to 9, and moving down from 9
                            // goes to 1.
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

                        // Leaving option 9 has no icon position to slide from, so the cursor jumps
                        // straight to the new icon.
                        if( GameState.previousSelection == 9 )
                            GameState.moving = false;
                    }
                    else
                    {
                        if( Engine.isKeyPressed( 1 ) && ( GameState.menuLinks[GameState.selection - 1] & GameState.upMask ) != 0 )
                        {
                            GameState.previousSelection = GameState.selection;
                            GameState.moving = true;
                            GameState.moveStep = 0;

                            // menuLinks packs one neighbour index per direction into bit fields of
                            // each option's entry. A zero field means there is no neighbour that
                            // way, so the key does nothing.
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

                            // The left neighbour is read without a shift, so its field must sit in
                            // the low bits.
                            GameState.selection = GameState.menuLinks[GameState.selection - 1] & GameState.leftMask;
                            GameState.selection = GameState.selection & 0xFF;
                        }

                        // Masking with 0xFF can still leave 0 here, which is not a valid option.
                        // Restoring the previous selection keeps the later selection - 1 lookups
                        // in range.
                        if( GameState.selection == 0 )
                            GameState.selection = GameState.previousSelection;
                    }

                    updateSelection( GameState.selection );
                }
                else if( Engine.isKeyPressed( 8448 ) )
                {
                    int option = GameState.selection;

                    // Flag bit 0 marks an option as open. Choosing a closed option moves the
                    // cursor to the option set for the current progress value and enters nothing.
                    if( GameState.selection <= 8 && ( GameState.slotFlags[option - 1] & 1 ) == 0 )
                    {
                        GameState.previousSelection = GameState.selection;
                        GameState.moving = true;
                        GameState.moveStep = 0;
                        updateSelection( GameState.selection = GameState.progressTargets[GameState.progress] );

                        return;
                    }

                    // This shortcut works only when options 1 and 3 are both open. It forces
                    // option 1 and sets skipStory, which stops the quick-result check below.
                    if( GameState.selection <= 8 && Engine.isKeyPressed( 8192 ) && ( GameState.slotFlags[2] & 1 ) != 0 && ( GameState.slotFlags[0] & 1 ) != 0 )
                    {
                        option = 1;
                        GameState.skipStory = true;
                    }

                    switch( option )
                    {
                        case 1:
                            // Bit 3 on option 1 at progress 3 clears bits 1 and 3 (mask 0xa) and
                            // shows the description first through queueState. The same pattern of
                            // flag, progress value and queueState runs through the cases below.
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
                                // Holding the confirm key as well asks for a quick result, unless
                                // the story is being skipped.
                                if( Engine.isKeyPressed( 256 ) && !GameState.skipStory )
                                    GameState.quickResult = true;
                                if( !Engine.firstLaunch || Engine.debugSkip )
                                {
                                    if( Engine.debugSkip )
                                        finishMove();
                                    else
                                        Ui.changeState( 136 );
                                }
                            }

                            // Reset the order tables to identity
                            for( int i = 0; i < 2; ++i )
                                for( int v = 0; v < 28; ++v )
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
                            // The first visit at the right progress value clears this option's bit
                            // 1 and opens the next option with bits 0 and 1 (|= 3). Progress then
                            // advances, so the chain goes 6, 3, 8, 1.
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
                            else if( Engine.useModeThree )
                                Engine.setupMode( false, 3 );
                            else if( Engine.useModeTwo )
                                Engine.setupMode( false, 2 );
                            else
                                Engine.setupDefaultMode();
                            // This reset runs on every entry through option 7, after whichever
                            // setup mode is chosen.
                            Engine.resetHeroes( 32, Engine.heroes );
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
                            // Option 9 opens the exit prompt; promptMode 1 here decides how the
                            // prompt's confirm key is handled.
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

                    // This debug toggle opens all nine options and sets progress past every story
                    // check.
                    for( int i = 0; i < 9; ++i )
                        GameState.slotFlags[i] = 1;

                    GameState.progress = 9;
                }
                else if( Engine.isKeyPressed( 512 ) && Engine.cheatsEnabled )
                {
                    // The debug level cycles through 1, 2 and 3 and skips 0: from 3 it goes to 0
                    // and is reset to 1.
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
                    // Leaving list view while option 9 is selected would leave no icon to draw, so
                    // the selection falls back to 8.
                    if( GameState.listMode && GameState.selection > 8 )
                    {
                        GameState.selection = 8;
                        updateSelection( 8 );
                    }

                    GameState.listMode = !GameState.listMode;
                    GameState.moving = false;
                }

                // Any direction key dismisses the start prompt and clears the remaining input for
                // this frame.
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

        Engine.getText( 627 );

        // Each result takes four entries: left hero, right hero, left score and right score. The
        // first entry of -1 ends the list, and at most half of resultLimit entries are scanned.
        for( Engine.resultCount = 0; Engine.resultCount < Engine.resultLimit >> 1; ++Engine.resultCount )
            if( Engine.results[Engine.resultCount << 2] == -1 )
                break;

        Engine.rowY = topLine;

        for( int i = GameState.selection; i < Engine.resultCount && i < GameState.selection + 8; ++i )
        {
            // rowY moves down 21 pixels before each row, and the first row is skipped because it
            // holds the title line. Rows at 276 or below are clipped.
            if( ( Engine.rowY += 21 ) > topLine + 21 && Engine.rowY < 276 )
            {
                boolean left = Engine.results[( i << 2 ) + 2] > Engine.results[( i << 2 ) + 3];
                boolean tie = Engine.results[( i << 2 ) + 2] == Engine.results[( i << 2 ) + 3];

                // Both hero fields keep only the low six bits (0x3f) as the index into heroes. The
                // current hero's portrait shows for 5 of every 10 frames.
                if( ( Engine.results[i << 2] & 0x3f ) != Engine.currentHero || Engine.frameCounter % 10 < 5 ) // Hide active hero while blinking
                {
                    Engine.drawPortrait( Engine.graphics, Engine.heroes[Engine.results[i << 2] & 0x3f], 34, Engine.rowY + 1 );
                    Engine.drawPortraitBorder( Engine.graphics, 34, Engine.rowY + 1 );
                }

                Engine.drawText( Engine.graphics, Engine.getHeroName( Engine.heroes[Engine.results[i << 2] & 0x3f] ), 56, Engine.rowY + 2, 0, 1, left ? 2 : 0 );

                if( ( Engine.results[( i << 2 ) + 1] & 0x3f ) != Engine.currentHero || Engine.frameCounter % 10 < 5 ) // Hide active hero while blinking
                {
                    Engine.drawPortrait( Engine.graphics, Engine.heroes[Engine.results[( i << 2 ) + 1] & 0x3f], 191, Engine.rowY + 1 );
                    Engine.drawPortraitBorder( Engine.graphics, 191, Engine.rowY + 1 );
                }

                // The right name is highlighted only when the right side won; on a tie neither
                // name is highlighted.
                Engine.drawText( Engine.graphics, Engine.getHeroName( Engine.heroes[Engine.results[( i << 2 ) + 1] & 0x3f] ), 184, Engine.rowY + 2, 0, 4, !left && !tie ? 2 : 0 );
                Engine.drawText( Engine.graphics, Engine.results[( i << 2 ) + 2] + " : " + Engine.results[( i << 2 ) + 3], 121, Engine.rowY + 2, 0, 2, 0 );
            }
        }

        // In the score list, selection holds the index of the first visible row rather than a menu
        // option. Eight rows are visible at a time.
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
            Engine.drawHeroBoard( true, Engine.heroes, Engine.stage );
        }
        else
        {
            GameState.savedPhase = Engine.phase;
            GameState.drawMap( true, 1, true );
            Engine.drawPhaseBoard( Engine.phase, true, true, 38 );
        }

        // In this combination of stage, phase and round, scrolling is locked at the top and only
        // the animation value advances.
        if( Engine.screenMode != 2 && Engine.stage < 3 && Engine.phase == 3 && Engine.round < 5 )
        {
            Engine.scrollOffset = 0;
            Engine.animValue = Engine.cycleValue( 64, 4, Engine.animValue, 8, false );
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

            // A step that would reach resultLimit is undone, so the offset stays below it.
            if( Engine.scrollOffset >= pixels )
                Engine.scrollOffset -= 10;
        }
    }

    // Returns the row whose slots contain the current hero, or 0 if none does
    public static int findCurrentRow()
    {
        for( int row = 0; row < 8; ++row )
        {
            byte[] slots = GameState.getLayoutRow( 4, row );

            for( int col = 0; col < 4; ++col )
                if( ( row << 2 ) + slots[col + Engine.scrollOffset] == Engine.currentHero )
                    return row;
        }

        return 0;
    }

}

/**
 * Draws and drives the screens at indices 0 to 8 and 10: a timed opening image, title, high score,
 * settings, instructions, about, pause settings, character select, stage intro and stage clear.
 * enter, update, keyPressed, render, goBack and selectItem each switch on the manager's current
 * index. enter fills menuItems and the softkey labels and chooses whether up and down move a
 * selection or scroll wrapped text. keyPressed and selectItem then change that state, SaveData's
 * play state, stage and character, or call changeScene. render paints a background per screen,
 * followed by either a one-item carousel or a bordered text panel.
 */
public class MenuScreen implements Screen {
    private GameCore manager;
    private SaveData gameData;

    private BitmapFont titleFont;
    private BitmapFont textFont;

    /**
     * Counts update calls; the opening screen advances once it passes 75, and screen 7 uses it to
     * blink the arrows.
     */
    private int tick = 0;
    /**
     * Holds either the selectable labels of screens 1, 3 and 6 or the wrapped text lines shown in
     * the panel.
     */
    private String[] menuItems;
    /**
     * selection indexes the chosen item or character, and scrollOffset the first visible text
     * line; useSelection decides which of the two the up and down keys move.
     */
    private byte selection;
    private byte scrollOffset;
    private boolean useSelection;

    private String leftSoftkey;
    private String rightSoftkey;

    /**
     * Number of text lines drawMenu shows at once; it is set only for panel screens, where it is
     * 4.
     */
    private byte visibleRows;
    private final short panelWidth = 120;
    /**
     * panelTop and panelHeight are changed by enter for screens 7 and 8 and by render for screen
     * 10, so the panel moves per screen.
     */
    private short panelHeight = 40;
    private final short margin = 4;
    private short panelTop = 74;
    private final byte spacing = 4;

    /**
     * Only keeps references; fonts and content are built in enter, after the manager has set its
     * index.
     */
    public MenuScreen(GameCore gameCore, SaveData gameData) {
        this.manager = gameCore;
        this.gameData = gameData;
    }

    public void enter() {
        // Resets on every entry, whether the instance is new or reused.
        this.selection = 0;
        this.scrollOffset = 0;

        // Both fonts are rebuilt on each enter from the width and character tables held statically
        // in SaveData.
        titleFont = new BitmapFont((short) 6, SaveData.lowerCaseWidths, (byte) 8, SaveData.lowerCaseChars);
        textFont = new BitmapFont((short) 8, SaveData.textWidths, (byte) 7, SaveData.textChars);

        switch (manager.getIndex()) {
            case 0:
                break;

            case 1:
                // Play state 2 means a game is in progress, so resume is offered first.
                if (gameData.getPlayState() == 2) {
                    menuItems = new String[] { "resume", "new game", "continue", "high score", "settings", "instructions", "about" };
                } else {
                    // With no game in progress, a better score is saved and the high score screen
                    // replaces the title. The return skips the rest of this setup because
                    // changeScene has already entered the next screen.
                    if (gameData.saveHighScoreIfBetter()) {
                        manager.changeScene((byte) 2);
                        return;
                    } else {
                        menuItems = new String[] { "new game", "continue", "high score", "settings", "instructions", "about" };
                        SoundManager.playSound(0, true);
                    }
                }
                leftSoftkey = "select";
                rightSoftkey = "exit";
                useSelection = true;
                break;

            case 2:
                // A wrap width of 110 keeps lines inside the 120-wide panel, whose border and
                // 3-pixel text inset take the rest.
                menuItems = textFont.wrapLines(("high score : " + gameData.getHighScore()).toCharArray(), 110);
                leftSoftkey = "";
                rightSoftkey = "back";
                visibleRows = 4;
                useSelection = false;
                break;

            case 3:
                // The labels mirror the current SoundManager flags so that selectItem can toggle
                // them in place.
                menuItems = new String[] {
                    (SoundManager.getSoundEnabled() ? "sound on" : "sound off"),
                    (SoundManager.getVibraEnabled() ? "vibration on" : "vibration off")
                };
                leftSoftkey = "select";
                rightSoftkey = "confirm";
                useSelection = true;
                break;

            case 4:
                menuItems = textFont.wrapLines((
"story :\n" +
"a brutal underground gang threats the city government that they have setup " +
"the most powerful explosives in the busiest shopping mall and demands for huge " +
"amount of cash and gold in 12 hours. police has identified the base of this gang " +
"but it will be too dangerous to send a troop there. hence they only send you, the " +
"elite in the special duty unit [sdu]. you should break into their base to stop their " +
"evil plan before they trigger any explosions!\n\n" +
"instruction :\n" +
"2/up : move up\n" +
"4/left : move left\n" +
"6/right : move right\n" +
"8/down : move down\n" +
"5/fire :\n" +
"punch, pickup items\n" +
"3/9 : kick\n" +
"left softkey :\n" +
"main menu\n" +
"right softkey : pause menu").toCharArray(), 110);
                leftSoftkey = "";
                rightSoftkey = "back";
                visibleRows = 4;
                useSelection = false;
                break;

            case 5:
                menuItems = textFont.wrapLines(
("northsoft\n" +
"burning fists\n" +
"v. 1.0.0\n" +
"program by northsoft\n" +
"[c] northsoft 2004.\n" +
"all rights reserved.").toCharArray(), 110);
                leftSoftkey = "";
                rightSoftkey = "back";
                visibleRows = 4;
                useSelection = false;
                break;

            case 6:
                // The pause version adds back to title; its right softkey reads resume because
                // goBack returns to the play screen.
                menuItems = new String[] {
                    (SoundManager.getSoundEnabled() ? "sound on" : "sound off"),
                    (SoundManager.getVibraEnabled() ? "vibration on" : "vibration off"),
                    "back to title"
                };
                leftSoftkey = "select";
                rightSoftkey = "resume";
                useSelection = true;
                break;

            case 7:
                // Character select moves the panel down to 76, below the portrait and name.
                panelTop = 76;
                menuItems = textFont.wrapLines((
"name : ray\n" +
"age   : 23\n" +
"speed : ***\n" +
"power : ***").toCharArray(), panelWidth - 5);
                leftSoftkey = "select";
                rightSoftkey = "";
                visibleRows = 4;
                useSelection = false;

                // the unlock flag lives in record 1 of this store
                if (!RecordStoreUtil.exists("GameComplete")) {
                    RecordStoreUtil.createRecordStore("GameComplete");
                    // RMS gives a new store's first record ID 1, so this zero byte becomes the
                    // flag and reads as locked until the final stage writes 1.
                    RecordStoreUtil.addRecord("GameComplete", new byte[1]);
                }
                break;

            case 8:
                // The stage intro panel sits at 80, below the map image.
                panelTop = 80;
                String[] messages = {
                    "stage 1 : \non your way to the shopping mall to defuse the bomb, you encounter the strong arms of the underground gang. knock down the gang quickly, you have very limited time!",
                    "stage 2 : \nwell done! you have found the clue for the location of the deadly bomb. defeat your enemies and get to high street at once.",
                    "stage 3 : \nthis is high street. exterminate your enemies and find out the bomb in the mall immediately!",
                    "stage 4 : \nit is a great trap! the bomb is actually located on the railway! it will be a great disaster if it explodes! rush to the train station now!",
                    "stage 5 : \ngreat! the bomb can be seen on the railway! hurry! defuse the bomb before the train comes! ",
                    "congratulations! you have successfully defeated the evil underground gang and removed the threat. however, your mission is endless. the war between good and evil will never end! keep it up! our hero!"
                };
                // Stages 0 to 4 index their briefing and stage 5 indexes the closing message; the
                // same value picks the softkey label.
                menuItems = textFont.wrapLines(messages[gameData.getStage()].toCharArray(), 110);
                if (gameData.getStage() != 5) {
                    leftSoftkey = "start";
                } else {
                    leftSoftkey = "finish";
                }
                rightSoftkey = "";
                visibleRows = 4;
                useSelection = false;
                break;

            case 10:
                // Stage clear sets no menuItems. render draws the score and item counts instead,
                // and keyPressed accepts only the select keys.
                if (gameData.getStage() != 5) {
                    leftSoftkey = "next stage";
                } else {
                    leftSoftkey = "finish";
                }
                rightSoftkey = "";
                useSelection = true;
                break;

            default:
                break;
        }
    }

    public void releaseImages() {
        // Unloads every image in the shared renderer, not only the ones this screen used;
        // changeScene calls it before switching.
        manager.getRenderer().unloadAll();
    }

    public void update() {
        switch (manager.getIndex()) {
            case 0:
                tick++;
                // The 76th update on the opening screen moves to the title; keyPressed lets any
                // key do so sooner.
                if (tick > 75) {
                    manager.changeScene((byte) 1);
                }
                break;

            case 7:
                tick++;
                break;

            default:
                break;
        }
    }

    public void keyReleased(int keyCode) {
    }

    public void keyPressed(int keyCode) {
        switch (manager.getIndex()) {
            case 0:
                // Returns so the generic key handling below does not also run for that press.
                manager.changeScene((byte) 1);
                return;

            case 7:
                switch (keyCode) {
                    // 54 and 52 are the 6 and 4 number keys, each paired with a negative device
                    // code handled the same way. selection stays within characters 0 to 2, and the
                    // text scroll restarts.
                    case 54:
                    case -4:
                        if (selection < 2) {
                            selection++;
                            this.scrollOffset = 0;
                        }
                        break;
                    case 52:
                    case -3:
                        if (selection > 0) {
                            selection--;
                            this.scrollOffset = 0;
                        }
                        break;
                }

                // The description is rebuilt after every key, even keys that did not change
                // selection.
                switch (selection) {
                    case 0:
                        menuItems = textFont.wrapLines((
"name : ray\n" +
"age   : 23\n" +
"speed : ***\n" +
"power : ***").toCharArray(), 110);
                        break;
                    case 1:
                        // readRecord falls back to {-1} when the store cannot be read, which also
                        // shows the locked text.
                        if (RecordStoreUtil.readRecord("GameComplete", 1)[0] == (byte) 1) {
                            menuItems = textFont.wrapLines((
"name : sandy\n" +
"age   : 22\n" +
"speed : ****\n" +
"power : **").toCharArray(), 110);
                        } else {
                            menuItems = textFont.wrapLines(("this character is locked and can be released after completion of all stages.").toCharArray(), 110);
                        }
                        break;
                    case 2:
                        if (RecordStoreUtil.readRecord("GameComplete", 1)[0] == (byte) 1) {
                            menuItems = textFont.wrapLines((
"name : ivor\n" +
"age   : 29\n" +
"speed : ***\n" +
"power : ****").toCharArray(), 110);
                        } else {
                            menuItems = textFont.wrapLines(("this character is locked and can be released after completion of all stages.").toCharArray(), 110);
                        }
                        break;
                }
                // Breaking rather than returning lets the generic switch below also scroll the
                // text and handle select.
                break;

            case 10:
                switch (keyCode) {
                    case 53:
                    case -5:
                    case -6:
                        // selectItem moves to the stage intro first, then gameData.resetUpgrades
                        // runs; every other key is ignored.
                        selectItem();
                        gameData.resetUpgrades();
                        return;
                    default:
                        return;
                }

            default:
                break;
        }

        // Shared keys: -7 goes back, 5 and its codes select, and 8 and 2 with their codes move
        // down and up.
        switch (keyCode) {
            case -7:
                goBack();
                break;

            case 53:
            case -5:
            case -6:
                selectItem();
                break;

            case 56:
            case -2:
                if (useSelection) {
                    if (selection < menuItems.length - 1) selection++;
                } else {
                    // Scrolling stops once the last window is shown. With 10 lines and 4 visible
                    // rows the offset tops out at 6, and text of 4 lines or fewer never scrolls.
                    if (this.scrollOffset < menuItems.length - visibleRows) this.scrollOffset++;
                }
                break;

            case 50:
            case -1:
                if (useSelection) {
                    if (selection > 0) selection--;
                } else {
                    if (this.scrollOffset > 0) this.scrollOffset--;
                }
                break;

            default:
                break;
        }
    }

    public void render(Renderer g) {
        switch (manager.getIndex()) {
            case 0:
                g.setColorRgb(255, 255, 255);
                g.fillRect(0, 0, 128, 128);
                // Image 0 is centred on the 128 by 128 screen; for example, a 100-wide image lands
                // at x 14.
                g.drawImage(0, (128 - g.getImageWidth(0)) / 2, (128 - g.getImageHeight(0)) / 2);
                break;

            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                g.setColorRgb(20, 20, 20);
                g.fillRect(0, 0, 128, 128);
                // Image 43 is tiled three times across the top, each copy shifted by its width.
                g.drawImage(43, 0, 0);
                g.drawImage(43, g.getImageWidth(43), 0);
                g.drawImage(43, g.getImageWidth(43) * 2, 0);
                g.drawImage(5, (128 - g.getImageWidth(5)) / 2, 40);
                drawSoftkeys(g);
                break;

            case 6:
                g.setColorRgb(43, 43, 43);
                // Only the strip from y 90 to the bottom is painted here, so the rest of the frame
                // is not cleared.
                g.fillRect(0, 90, 128, 38);
                drawSoftkeys(g);
                break;

            case 7:
                g.setColorRgb(0, 0, 0);
                g.fillRect(0, 0, 128, 128);

                g.drawImage(43, 0, 0);
                g.drawImage(43, g.getImageWidth(43), 0);
                g.drawImage(43, g.getImageWidth(43) * 2, 0);

                // blinking arrows point to the neighbouring characters
                switch (selection) {
                    case 0:
                        g.drawImage(1, 128 - g.getImageWidth(1) - 11, 4);
                        // tick % 12 < 6 shows the arrows for 6 updates out of every 12. Selections
                        // 0 and 2 each draw one arrow, and selection 1 draws both.
                        if (tick % 12 < 6) {
                            g.drawSprite(7, 117, 30, 10, 16, -10, 0);
                        }
                        // The name is centred in the 52-pixel-wide area left of the portrait, one
                        // line height plus 2 above y 64.
                        titleFont.drawString(g, (52 - titleFont.measureChars("ray".toCharArray())) / 2, 64 - titleFont.getLineHeight() - 2, "ray");
                        break;

                    case 1:
                        g.drawImage(2, 128 - g.getImageWidth(2) - 11, 4);
                        if (tick % 12 < 6) {
                            g.drawSprite(7, 128 - g.getImageWidth(2) - 11 - 10, 30, 10, 16, 0, 0);
                            g.drawSprite(7, 117, 30, 10, 16, -10, 0);
                        }
                        titleFont.drawString(g, (52 - titleFont.measureChars("sandy".toCharArray())) / 2, 64 - titleFont.getLineHeight() - 2, "sandy");
                        break;

                    case 2:
                        g.drawImage(3, 128 - g.getImageWidth(3) - 11, 4);
                        if (tick % 12 < 6) {
                            g.drawSprite(7, 128 - g.getImageWidth(3) - 11 - 10, 30, 10, 16, 0, 0);
                        }
                        titleFont.drawString(g, (52 - titleFont.measureChars("ivor".toCharArray())) / 2, 64 - titleFont.getLineHeight() - 2, "ivor");
                        break;
                }
                drawSoftkeys(g);
                break;

            case 8:
                g.setColorRgb(0, 0, 0);
                g.fillRect(0, 0, 128, 128);
                // Stages 0 to 4 show map image 9; stage 5 shows image 26 centred instead.
                if (gameData.getStage() != 5) {
                    g.drawImage(9, 0, 0);
                } else {
                    g.drawImage(26, (128 - g.getImageWidth(26)) / 2, 5);
                }

                // Each stage outlines its own location on the map; stage 5 gets no frame.
                switch (gameData.getStage()) {
                    case 0:
                        drawFrame(g, 9, 29, 23, 28);
                        break;

                    case 1:
                        drawFrame(g, 44, 8, 25, 28);
                        break;

                    case 2:
                        drawFrame(g, 46, 46, 23, 22);
                        break;

                    case 3:
                        drawFrame(g, 80, 6, 35, 25);
                        break;

                    case 4:
                        drawFrame(g, 89, 40, 24, 27);
                        break;

                }
                drawSoftkeys(g);
                break;

            case 10:
                g.setColorRgb(0, 0, 0);
                g.fillRect(0, 0, 128, 128);

                g.drawImage(43, 0, 0);
                g.drawImage(43, g.getImageWidth(43), 0);
                g.drawImage(43, g.getImageWidth(43) * 2, 0);

                // These are reset every frame to 64 and 50, so drawScore, which reads these
                // fields, lays out against this panel.
                panelTop = 64;
                panelHeight = 50;
                drawPanel(g, margin, panelTop, panelWidth, panelHeight);

                // Two lines are centred in the 52 by 64 area. With a line height of 8 the block is
                // 20 high, so stage sits at y 22 and clear at y 32.
                titleFont.drawString(g, (52 - (titleFont.measureChars("stage".toCharArray()))) / 2, (64 - ((titleFont.getLineHeight() + 2) * 2)) / 2, "stage");
                titleFont.drawString(g, (52 - (titleFont.measureChars("clear".toCharArray()))) / 2, (64 - ((titleFont.getLineHeight() + 2) * 2)) / 2 + (titleFont.getLineHeight() + 2), "clear");

                switch (gameData.getCharacter()) {
                    case 0:
                        g.drawImage(1, 128 - g.getImageWidth(1) - 11, 4);
                        // Each character sprite is centred vertically in the panel; for example,
                        // an image 40 high starts at 64 + 5.
                        g.drawSprite(11, 13, panelTop + (panelHeight - g.getImageHeight(11)) / 2, 22, 39, 0, 0);
                        break;

                    case 1:
                        g.drawImage(2, 128 - g.getImageWidth(2) - 11, 4);
                        g.drawSprite(12, 17, panelTop + (panelHeight - g.getImageHeight(12)) / 2, 14, 39, 0, 0);
                        break;

                    case 2:
                        g.drawImage(3, 128 - g.getImageWidth(3) - 11, 4);
                        g.drawSprite(13, 10, panelTop + (panelHeight - g.getImageHeight(13)) / 2, 27, 42, 0, 0);
                        break;
                }
                drawScore(g, margin, panelTop, panelWidth, panelHeight);
                drawSoftkeys(g);
                break;

            default:
                break;
        }

        switch (manager.getIndex()) {
            case 1:
            case 3:
            case 6:
                // Selection screens show only the current item, centred at y 99 between an arrow
                // above at y 90 and one below at y 109.
                g.drawSprite(27, (128 - g.getImageWidth(27)) / 2, 90, 9, 7, 0, 0);
                g.drawSprite(27, (128 - g.getImageWidth(27)) / 2, 109, 9, 7, 0, -7);
                titleFont.drawString(g, (128 - titleFont.measureString(menuItems[selection])) / 2, 99, menuItems[selection]);
                break;

            case 2:
            case 4:
            case 5:
            case 7:
            case 8:
                // Text screens draw the bordered panel, then the visible window of wrapped lines.
                drawPanel(g, margin, panelTop, panelWidth, panelHeight);
                drawMenu(g, margin, panelTop, panelWidth, panelHeight);
                break;
        }
    }

    private void drawScore(Renderer g, int x, int y, int width, int height) {
        // The label starts at x 43, right of the character sprite, and the score is right-aligned
        // to one pixel inside the panel width.
        textFont.drawString(g, 43, panelTop + 3, "score");
        textFont.drawString(g, width - textFont.measureString(Integer.toString(SaveData.getCurrentScore())) - 1, panelTop + 3, Integer.toString(SaveData.getCurrentScore()));

        // s0 is the width of each icon slot. Icons are centred in slots at x 43 and x 86, and
        // their counts start just after each slot.
        int s0 = 21;

        // two rows of item icons with their counts
        int d = panelHeight / 2 + 3;
        g.drawImage(30, 43 + (s0 - g.getImageWidth(30)) / 2, y + d - g.getImageHeight(30));
        // Counts come from SaveData for the current stage, one each for power, dagger, bread and
        // speed.
        textFont.drawString(g, 43 + s0, y + d - textFont.getLineHeight(), ("x" + gameData.getUpgrade("power", gameData.getStage())));
        g.drawImage(32, 86 + (s0 - g.getImageWidth(32)) / 2, y + d - g.getImageHeight(32));
        textFont.drawString(g, 86 + s0, y + d - textFont.getLineHeight(), ("x" + gameData.getUpgrade("dagger", gameData.getStage())));

        d = panelHeight * 3 / 4 + 3;
        g.drawImage(34, 43 + (s0 - g.getImageWidth(34)) / 2, y + d - g.getImageHeight(34));
        textFont.drawString(g, 43 + s0, y + d - textFont.getLineHeight(), ("x" + gameData.getUpgrade("bread", gameData.getStage())));
        g.drawImage(31, 86 + (s0 - g.getImageWidth(31)) / 2, y + d - g.getImageHeight(31));
        textFont.drawString(g, 86 + s0, y + d - textFont.getLineHeight(), ("x" + gameData.getUpgrade("speed", gameData.getStage())));
    }

    // corner brackets in two colours around a map location
    private void drawFrame(Renderer g, int x, int y, int width, int height) {
        // Yellow brackets with 4-pixel arms mark the top-right and bottom-left corners.
        g.setColorRgb(224, 220, 54);
        g.drawLine(x + width - 4, y, x + width, y);
        g.drawLine(x + width, y, x + width, y + 4);
        g.drawLine(x, y + height, x + 4, y + height);
        g.drawLine(x, y + height - 4, x, y + height);

        g.setColorRgb(232, 89, 21);
        // The orange layers follow: one inset by a pixel with 3-pixel arms, then one a pixel
        // outside the original box. For drawFrame(9, 29, 23, 28) the inner box is at 10, 30 and 21
        // by 26, and the outer is at 8, 28 and 25 by 30.
        x++;
        y++;
        width = width - 2;
        height = height - 2;

        g.drawLine(x + width - 3, y, x + width, y);
        g.drawLine(x + width, y, x + width, y + 3);
        g.drawLine(x, y + height, x + 3, y + height);
        g.drawLine(x, y + height - 3, x, y + height);

        x = x - 2;
        y = y - 2;
        width = width + 4;
        height = height + 4;

        g.drawLine(x + width - 4, y, x + width, y);
        g.drawLine(x + width, y, x + width, y + 4);
        g.drawLine(x, y + height, x + 4, y + height);
        g.drawLine(x, y + height - 4, x, y + height);

        // Short 2-pixel ticks, 5 pixels from the outer corners, finish the orange frame.
        g.drawLine(x, y + height - 5, x + 2, y + height - 5);
        g.drawLine(x + width - 2, y + 5, x + width, y + 5);
        g.drawLine(x + 5, y + height - 2, x + 5, y + height);
        g.drawLine(x + width - 5, y, x + width - 5, y + 2);
    }

    private void drawMenu(Renderer g, short x, short y, short width, short height) {
        // Draws up to visibleRows lines starting at scrollOffset, one line height plus 1 apart and
        // 3 pixels inside the panel; the bounds check stops at the last line.
        for (int i = this.scrollOffset; i < this.scrollOffset + visibleRows; i++) {
            if (i < menuItems.length) {
                textFont.drawString(g, x + 3, y + 3 + (i - this.scrollOffset) * (textFont.getLineHeight() + 1), menuItems[i]);
            }
        }
        // A ^ in the bottom-right corner appears while more lines lie below the window.
        if (this.scrollOffset + visibleRows < menuItems.length) {
            textFont.drawString(g, x + width - textFont.widthOf('^'), y + height - 7, "^");
        }
    }

    private void drawPanel(Renderer g, short x, short y, short width, short height) {
        // Three fills, each 1 pixel further in, give a two-colour 1-pixel border around a white
        // interior.
        g.setColorRgb(141, 196, 216);
        g.fillRect(x, y, width, height);
        g.setColorRgb(187, 242, 213);
        g.fillRect(x + 1, y + 1, width - 2, height - 2);
        g.setColorRgb(255, 255, 255);
        g.fillRect(x + 2, y + 2, width - 4, height - 4);
    }

    private void drawSoftkeys(Renderer g) {
        int leftWidth = titleFont.measureString(leftSoftkey);
        final int softkeyY = 121;
        int rightWidth = titleFont.measureString(rightSoftkey);
        // A label that measures 0 wide is not drawn, which is how screens hide a softkey.
        if (leftWidth != 0) {
            titleFont.drawString(g, 3, softkeyY, leftSoftkey);
        }
        if (rightWidth != 0) {
            // The right label ends at x 125, 3 pixels from the right edge, mirroring the left
            // label at x 3.
            titleFont.drawString(g, 125 - rightWidth, softkeyY, rightSoftkey);
        }
    }

    public void goBack() {
        // Plays the same sound as selectItem before acting.
        SoundManager.playSound(2, false);
        switch (manager.getIndex()) {
            case 1:
                // Back on the title calls the manager's stop.
                manager.stop();
                break;

            case 2:
            case 4:
            case 5:
                manager.changeScene((byte) 1);
                break;

            case 6:
                // Play state 3 makes changeScene skip building, so scene 9 returns to the play
                // screen instance kept while the state was 2.
                gameData.setPlayState((byte) 3);
                manager.changeScene((byte) 9);
                break;

            case 3:
                // Settings reached from a game in progress go back to play the same way; otherwise
                // back leads to the title.
                if (gameData.getPlayState() == 2) {
                    gameData.setPlayState((byte) 3);
                    manager.changeScene((byte) 9);
                } else {
                    manager.changeScene((byte) 1);
                }
                break;

            default:
                break;
        }
    }

    public void selectItem() {
        SoundManager.playSound(2, false);
        switch (manager.getIndex()) {
            case 1:
                // Items are matched by label because the title list differs: resume is present
                // only during a game.
                String item = menuItems[selection + scrollOffset];
                if (item.equals("resume")) {
                    gameData.setPlayState((byte) 3);
                    manager.changeScene((byte) 9);
                } else if (item.equals("new game")) {
                    // New game restarts at stage 0 with 2 coins and a zero score, then goes to
                    // character select.
                    gameData.setPlayState((byte) 0);
                    gameData.setStage((byte) 0);
                    gameData.setCoins((byte) 2);
                    SaveData.setCurrentScore(0);
                    manager.changeScene((byte) 7);
                } else if (item.equals("continue")) {
                    // Continue keeps the stored stage but resets coins and score.
                    gameData.setPlayState((byte) 0);
                    gameData.setCoins((byte) 2);
                    SaveData.setCurrentScore(0);
                    manager.changeScene((byte) 7);
                } else if (item.equals("high score")) {
                    manager.changeScene((byte) 2);
                } else if (item.equals("settings")) {
                    manager.changeScene((byte) 3);
                } else if (item.equals("instructions")) {
                    manager.changeScene((byte) 4);
                } else if (item.equals("about")) {
                    manager.changeScene((byte) 5);
                }
                break;

            case 6:
                // Pause settings toggle by the shown label and rewrite it in place, so render
                // shows the new state at once.
                item = menuItems[selection];
                if (item.equals("sound on")) {
                    menuItems[0] = "sound off";
                    SoundManager.setSoundEnabled(false);
                } else if (item.equals("sound off")) {
                    menuItems[0] = "sound on";
                    SoundManager.setSoundEnabled(true);
                } else if (item.equals("vibration on")) {
                    menuItems[1] = "vibration off";
                    SoundManager.setVibraEnabled(false);
                } else if (item.equals("vibration off")) {
                    menuItems[1] = "vibration on";
                    SoundManager.setVibraEnabled(true);
                    // Vibrates once when vibration is switched on.
                    SoundManager.vibrate();
                } else if (item.equals("back to title")) {
                    manager.changeScene((byte) 1);
                }
                break;

            case 2:
                break;

            case 3:
                // Title settings toggle by index, reading the live flag instead of the label.
                switch (selection) {
                    case 0:
                        if (SoundManager.getSoundEnabled()) {
                            menuItems[0] = "sound off";
                            SoundManager.setSoundEnabled(false);
                        } else {
                            menuItems[0] = "sound on";
                            SoundManager.setSoundEnabled(true);
                        }
                        break;

                    case 1:
                        if (SoundManager.getVibraEnabled()) {
                            menuItems[1] = "vibration off";
                            SoundManager.setVibraEnabled(false);
                        } else {
                            menuItems[1] = "vibration on";
                            SoundManager.setVibraEnabled(true);
                            SoundManager.vibrate();
                        }
                        break;

                }
                break;

            case 4:
                break;

            case 5:
                break;

            case 7:
                // other characters are only selectable once the game has been completed
                if (selection == 0 || RecordStoreUtil.readRecord("GameComplete", 1)[0] == (byte) 1) {
                    // The chosen index becomes the character, then the stage intro follows.
                    gameData.setCharacter(selection);
                    manager.changeScene((byte) 8);
                }
                break;

            case 8:
                if (gameData.getStage() != 5) {
                    // Before the last stage, the intro leads into play.
                    manager.changeScene((byte) 9);
                } else {
                    gameData.setPlayState((byte) 0);
                    // Finishing writes 1 to the unlock record that keyPressed and selectItem check
                    // for characters 1 and 2, then ends the game and returns to the title.
                    RecordStoreUtil.writeRecord("GameComplete", 1, new byte[]{(byte) 1});
                    manager.changeScene((byte) 1);
                }
                break;

            case 10:
                // Next stage leads to the stage intro.
                manager.changeScene((byte) 8);
                break;

            default:
                break;
        }
    }

    public void exitToMenu() {
    }

    public void onResume() {
    }
}

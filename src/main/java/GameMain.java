import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStoreException;

public class GameMain
implements Runnable {
    public static KeyInput input;
    public static XeviApp app;
    private static Thread thread;
    private static Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private static Font largeFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    public static int difficulty = 1;
    public static int frameCount;
    public static int currentState;
    public static int requestedState;
    private static int stateTicks;
    private static TextResources text;
    private static HudOverlay hud;
    public static boolean running = true;
    private static ScrollingMap scrollMap;
    private static BannerText[] labels;
    private final String[] musicFiles = {"placeholder.mid", "start_music.mid", "zapper.mid", "blaster.mid",
            "flying_thing_destroyed.mid", "ground_thing_destroyed.mid", "solvalou_destroyed.mid", "extend.mid",
            "bacura.mid", "genesis.mid", "zakato.mid", "flag.mid", "garuzakato.mid", "shionite.mid", null,
            "hiscore.mid", "gameover.mid", "placeholder.mid"};
    private static StateHandler sound;
    private String[] languages;
    private String[] languageNames;
    private int languageIndex;
    private boolean languageDone;
    private static byte[] extraData;
    private static final int[] rightLabelIds = {-1, 43, 49, 48, 44, 51};
    private static final int[] leftLabelIds = {-1, 42, 44, 46, 45, 47, 50, 52};
    public static GameScreen canvas;
    public static int keyBits;
    public static int frameDelta;
    private static long timerStart;
    private static long timerPrev;
    private static long timerScale;
    private static int timerCap;
    public static int drawState;
    public static boolean needsClear;
    private int spareCounter = 0;
    public static int loadProgress;
    public static int drawTicks;
    public static String message = "";
    private static Sprite emblemSprite;
    private static int paletteIndex;
    private static int[] palette;
    private static int slideX;
    private static int slideY;
    private static Sprite flyerSprite;
    private static Sprite logoSprite;
    public static boolean dirtyFlag;
    private long splashTime = 3500L;
    private long splashStart;
    public static long score;
    public static long extendScore;
    public static byte[] tileData;
    public static int[] tileMap;
    public static long[] highScores = new long[3];
    private static long shownHigh;
    private static long shownScore;
    private static int shownLives;
    private static int menuMask;
    private static int selectedBit;
    private static int cursorIndex;
    public static int zapperKeyMask;
    public static int blasterKeyMask;
    public static int zapperSpeedIndex;
    public static int blasterSpeedIndex;
    public static int initialSetting;
    private static final int[] menuEntryIds = {0, 53, 54, 56, 58, 59, 60, 61, 63, 55, 65};
    private static String[] menuEntries = null;
    private static final int[] difficultyIds = {73, 74, 75};
    private static String[] difficultyNames;
    private static final int[] onOffIds = {27, 28};
    private static String[] onOffNames;
    private static final int[] zapperSpeedIds = {66, 67, 68, 69, 70};
    private static final int[] blasterSpeedIds = {71, 72};
    private static String[] zapperSpeedNames;
    private static String[] blasterSpeedNames;
    private static String[] menuTitles;
    private static String[] modeNames = {"NET", "1st", "2nd", "3rd", "4th"};
    private static final int[] keyMasks = {1, 32, 1024, 2048, 65536};
    private static final String[] keyLabels = {"0", "5", "*", "#", ""};
    private static boolean vibrationOn;
    private static int blasterKeyIndex;
    private static int zapperKeyIndex;
    private static int menuCursor;
    private static int menuCounter;
    private static int visibleItems;
    private static final int[] menuTitleIds = {31, 32, 33, 36, 37, 38, 39};
    private static MenuEntry[] menuItems;
    private static byte[] settings;
    public static int tickCount;
    public static int hintTimer;
    private static int readyTimer;
    public static long playTime;
    private static long lastPlayTick;
    private static boolean timePlaying;
    private static int currentPhase;
    public static int nextPhase;
    private static int phaseTicks;
    private static String[] overlayText = null;
    public static int rumbleState;
    private static int rumbleMode;
    private static int rumblePulse;
    private static int rumbleTicks;
    public static Player2 bomb;
    private static Projectile[] zapperShots;
    private static IndexPool zapperPool;
    private static Enemy[] airEnemies;
    private static IndexPool airPool;
    private static Monster[] groundEnemies;
    private static IndexPool groundPool;
    private static Projectile[] enemyShots;
    private static IndexPool enemyShotPool;
    private static Enemy bossOne;
    private static Enemy bossTwo;
    private static byte[] scriptIndex;
    private static byte[] scriptData;
    private static int scriptParam;
    private static int waveLevel;
    private static int scriptRunning = 0;
    private static int rainLeft;
    private static int rainTicks;
    private static int rainLevel;
    private static char[][] pageTables;
    public static char[] currentPage;
    private static int pageIndex;
    private static int pageCursor = 0;
    private static int pageCheck = 0;
    public static PlayerActor ship;
    private static int lives;
    private static int lifeLostCount;
    private static byte[] scratch = new byte[12];
    private static boolean newHighScore = false;
    public static int textColor;
    public static int textAnchor;
    private static int minTextY = -10;
    private static int maxTextY = 320;

    public static Font getSmallFont() {
        return smallFont;
    }

    public static String getStringProperty(String key, String fallback) {
        String value = app.getAppProperty(key);
        return value == null ? fallback : value;
    }

    public static int getIntProperty(String key, int fallback) {
        try {
            String value = app.getAppProperty(key);
            return value == null ? fallback : Integer.parseInt(value);
        }
        catch (Exception e) {
            return fallback;
        }
    }

    public static HudOverlay getHud() {
        return hud;
    }

    public GameMain(XeviApp app) {
        GameMain.app = app;
        this.createCanvas();
        thread = new Thread(this);
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    public static synchronized void suspendGame() {
        GameMain.resumeGame();
        running = false;
    }

    public static synchronized void resumeGame() {
        if (input != null) {
            input.reset();
        }
        requestedState = 1;
        currentState = -1;
        needsClear = true;
        System.gc();
        running = true;
    }

    private static void createLabels() {
        labels = new BannerText[24];
        for (int i = 0; i < 24; ++i) {
            GameMain.labels[i] = new BannerText();
        }
    }

    private void initSound(boolean soundEnabled) throws Exception {
        GameMain.advanceLoading(false);
        sound = new SoundPlayer(soundEnabled, true);
        int len = this.musicFiles.length;
        int[] volumes = new int[len];
        int[] priorities = new int[len];
        int[] repeats = new int[len];
        for (int i = 0; i < len; ++i) {
            volumes[i] = 0;
            priorities[i] = 2;
            repeats[i] = 1;
        }
        priorities[1] = 3;
        priorities[2] = 1;
        priorities[3] = 1;
        priorities[6] = 4;
        priorities[7] = 3;
        priorities[15] = 5;
        priorities[16] = 5;
        volumes[2] = 1 % sound.getMode();
        volumes[3] = 1 % sound.getMode();
        volumes[4] = 2 % sound.getMode();
        volumes[5] = 3 % sound.getMode();
        sound.initSoundSettings(this.musicFiles, volumes, priorities, repeats);
        // busy-wait until the sound player reports 0
        while (sound.initNextSound() != 0) {
        }
        GameMain.advanceLoading(false);
    }

    public static void playSound(int id) {
        if (id != 1 && sound.isPlaying(1)) {
            return;
        }
        sound.play(id, true);
    }

    public static void stopSound(int id) {
        sound.stop(id);
    }

    private boolean pollLanguageMenu() {
        if (!this.languageDone) {
            if ((keyBits & 0x8000) != 0 || (keyBits & 0x100) != 0) {
                this.languageIndex = (this.languageIndex + 1) % this.languages.length;
            }
            if ((keyBits & 0x1000) != 0 || (keyBits & 4) != 0) {
                --this.languageIndex;
                if (this.languageIndex < 0) {
                    this.languageIndex = this.languages.length - 1;
                }
            }
            if ((keyBits & 0x10000) != 0 || (keyBits & 0x20) != 0) {
                this.languageDone = true;
            }
        } else {
            return true;
        }
        return false;
    }

    private String languageName(String key) {
        String[][] names = new String[][]{{"en", "English"}, {"de", "Deutsch"}, {"es", "Espa\u00f1ol"}, {"fr", "Fran\u00e7ais"}, {"it", "Italiano"}, {"nl", "Nederlands"}, {"cz", "Czech"}};
        for (int i = 0; i < names.length; ++i) {
            if (!key.equals(names[i][0])) continue;
            return names[i][1];
        }
        return String.valueOf(key) + " [not supported]";
    }

    void drawLanguageMenu(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        int cellH = GameMain.getSmallFont().getHeight();
        for (int i = 0; i < this.languages.length; ++i) {
            if (this.languageIndex == i) {
                g.setColor(0xFFFF00);
            } else {
                if (this.languageDone) continue;
                g.setColor(0xC0C0C0);
            }
            g.drawString(this.languageNames[i], 20, cellH + (cellH >> 1) + i * cellH, Graphics.TOP | Graphics.LEFT);
        }
    }

    private String[] splitCodes(String codes) {
        String[] result = new String[codes.length() / 2];
        for (int i = 0; i < codes.length() / 2; ++i) {
            result[i] = codes.substring(i * 2, i * 2 + 2);
        }
        return result;
    }

    private String chooseLanguage() {
        int i;
        this.languages = this.splitCodes(GameMain.getStringProperty("NAMCO-AVAILABLE-LANGUAGES", "en"));
        if (this.languages.length < 2) {
            return "en";
        }
        if (GameMain.getStringProperty("NAMCO-RUNTIME-LOCALIZE", "N").substring(0, 1).toLowerCase().equals("y")) {
            String locale = System.getProperty("microedition.locale").substring(0, 2);
            for (int i2 = 0; i2 < this.languages.length; ++i2) {
                if (!locale.equals(this.languages[i2])) continue;
                return locale;
            }
        }
        this.languageNames = new String[this.languages.length];
        for (i = 0; i < this.languageNames.length; ++i) {
            this.languageNames[i] = this.languageName(this.languages[i]);
        }
        this.languageDone = false;
        i = 1;
        do {
            for (int j = 0; j < i; ++j) {
                GameMain.pollInput();
                synchronized (canvas) {
                    if (!this.pollLanguageMenu()) continue;
                    return this.languages[this.languageIndex];
                }
            }
            drawState = 10;
            canvas.repaint();
            canvas.serviceRepaints();
            try {
                Thread.sleep(50L);
            }
            catch (InterruptedException ex) {}
        } while (true);
    }

    public static void hideLabels(int start, int count) {
        for (int i = start; i < start + count; ++i) {
            GameMain.labels[i].hide();
        }
    }

    public void initGame() {
        drawState = 8;
        loadProgress = 0;
        System.gc();
        hud = new HudOverlay();
        hud.onDisplay(canvas);
        GameMain.createLabels();
        input = new KeyInput();
        canvas.init();
        GameScreen.instance.setDisplayMode(0);
        String lang = this.chooseLanguage();
        text = null;
        while (text == null) {
            try {
                text = new TextResources();
                text.load(lang, GameMain.smallFont, 238);
            }
            catch (IOException ex) {
                text = null;
                System.gc();
                lang = "en";
            }
        }
        GameMain.advanceLoading(true);
        this.loadMenuStrings();
        HudOverlay.onReset();
        GameMain.advanceLoading(true);
        GameMain.applyTuning();
        GameMain.advanceLoading(true);
        zapperKeyMask = 2048;
        blasterKeyMask = 1;
        difficulty = 1;
        zapperSpeedIndex = 0;
        blasterSpeedIndex = 0;
        initialSetting = 1;
        for (int i = 0; i < 3; ++i) {
            highScores[i] = 10000L;
        }
        System.gc();
        GameMain.advanceLoading(true);
        try {
            this.initSound(true);
        }
        catch (Exception e) {
            if (e.toString().length() > 0) {
                message = e.toString().substring(e.toString().lastIndexOf('.')) + " " + e.getMessage();
            } else {
                message = "exception msg empty";
            }
            GameMain.advanceLoading(true);
        }
        GameMain.advanceLoading(true);
        try {
            DataInputStream ds = DataReader.openResource(0);
            System.gc();
            GameMain.advanceLoading(true);
            GameMain.readHeader(ds);
            GameMain.advanceLoading(true);
            GameMain.loadGameData(ds);
            ds.close();
            GameMain.advanceLoading(true);
            Sprite.loadImages();
            GameMain.advanceLoading(true);
            BannerText.loadFont();
        }
        catch (Exception ex) {
            System.out.print("INIT 0  ");
            ex.printStackTrace();
            app.destroyApp(true);
        }
        System.gc();
        GameMain.createPools();
        scrollMap = new ScrollingMap();
        GameMain.advanceLoading(true);
        int progress = GameMain.getLoadProgress();
        try {
            GameMain.loadSettings();
        }
        catch (Exception ex) {}
        GameMain.advanceLoading(true);
        try {
            highScores = GameMain.loadHighScores();
        }
        catch (Exception ex) {
            System.out.print("INIT RecordStore 1  ");
            ex.printStackTrace();
        }
        GameMain.setLoadProgress(progress + 1);
        int progress2 = GameMain.getLoadProgress();
        GameMain.advanceLoading(false);
        try {
            GameMain.saveRecord();
            GameMain.advanceLoading(true);
            GameMain.saveHighScores();
            GameMain.advanceLoading(true);
        }
        catch (Exception ex) {
            System.out.print("INIT RecordStore 2  ");
            ex.printStackTrace();
        }
        GameMain.setLoadProgress(progress2 + 2);
        System.gc();
        this.showSplash();
        System.out.println("used memory=" + (int)(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()));
    }

    public static void readHeader(DataInputStream ds) {
    }

    private static void loadGameData(DataInputStream ds) throws Exception {
        GameMain.advanceLoading(false);
        ScrollingMap.loadTiles(ds);
        Actor.loadData(ds);
        palette = DataReader.readInts(ds);
        Sprite.loadData(ds);
        scriptIndex = DataReader.readBytes(ds);
        scriptData = DataReader.readBytes(ds);
        MathUtil.setTables(DataReader.readChars(ds), DataReader.readInts(ds));
        tileData = DataReader.readBytes(ds);
        tileMap = DataReader.readInts(ds);
        pageTables = new char[17][];
        for (int pg = 0; pg < 17; ++pg) {
            GameMain.pageTables[pg] = DataReader.readChars(ds);
        }
        GameMain.advanceLoading(true);
        extraData = DataReader.readBytes(ds);
    }

    private static void applyTuning() {
        int base = GameMain.getIntProperty("NAMCO-BASE-FRAMERATE", 21);
        int rate = GameMain.getIntProperty("NAMCO-FRAMERATE", 32);
        int skip = GameMain.getIntProperty("NAMCO-FRAME-SKIP", 5);
        int vert = GameMain.getIntProperty("NAMCO-SCROLL-SPD", 0);
        ScreenScale.setup(base, rate, skip, vert, difficulty);
    }

    public static void resetLevel() {
        GameMain.applyTuning();
        scrollMap.resetScroll();
        tickCount = 0;
        playTime = 0L;
        lastPlayTick = 0L;
        timePlaying = true;
        score = 0L;
        extendScore = 20000L;
        lives = 2;
        lifeLostCount = 1;
        scriptParam = 0;
        waveLevel = 0;
        scriptRunning = 0;
        GameMain.loadCurrentPage();
    }

    private static void createPools() {
        ship = new PlayerActor();
        bomb = new Player2();
        zapperPool = new IndexPool(6);
        zapperShots = new Projectile[6];
        for (int i = 0; i < 6; ++i) {
            GameMain.zapperShots[i] = new Projectile();
        }
        airPool = new IndexPool(30);
        airEnemies = new Enemy[30];
        for (int i = 0; i < 30; ++i) {
            GameMain.airEnemies[i] = new Enemy();
        }
        groundPool = new IndexPool(30);
        groundEnemies = new Monster[30];
        for (int i = 0; i < 30; ++i) {
            GameMain.groundEnemies[i] = new Monster();
        }
        enemyShotPool = new IndexPool(20);
        enemyShots = new Projectile[20];
        for (int i = 0; i < 20; ++i) {
            GameMain.enemyShots[i] = new Projectile();
        }
    }

    private static void clearPools() {
        zapperPool.clear();
        for (int i = 0; i < zapperShots.length; ++i) {
            GameMain.zapperShots[i].state = -1;
        }
        airPool.clear();
        for (int i = 0; i < airEnemies.length; ++i) {
            GameMain.airEnemies[i].state = -1;
        }
        groundPool.clear();
        for (int i = 0; i < groundEnemies.length; ++i) {
            GameMain.groundEnemies[i].state = -1;
        }
        enemyShotPool.clear();
        for (int i = 0; i < enemyShots.length; ++i) {
            GameMain.enemyShots[i].state = -1;
        }
        bomb.setState(2);
    }

    private String[] loadStrings(int[] ids) {
        String[] result = new String[ids.length];
        for (int i = 0; i < ids.length; ++i) {
            result[i] = ids[i] == -1 ? "" : text.getText(ids[i]);
        }
        return result;
    }

    private void loadMenuStrings() {
        hud.setLabels(this.loadStrings(leftLabelIds), this.loadStrings(rightLabelIds));
        difficultyNames = this.loadStrings(difficultyIds);
        onOffNames = this.loadStrings(onOffIds);
        zapperSpeedNames = this.loadStrings(zapperSpeedIds);
        blasterSpeedNames = this.loadStrings(blasterSpeedIds);
        menuTitles = this.loadStrings(menuTitleIds);
        GameMain.keyLabels[4] = text.getText(29);
        menuEntries = this.loadStrings(menuEntryIds);
    }

    private void createCanvas() {
        canvas = new GameScreen(this);
    }

    public void run() {
        try {
            this.initGame();
            canvas.refreshScreen();
            int menu = 9;
            int exit = 0;
            while (exit == 0) {
                switch (menu) {
                    case 1:
                        GameMain.runPlayLoop();
                        menu = 9;
                        continue;
                    case 3:
                        GameMain.runOptionsMenu(true);
                        menu = GameMain.runMenu(1530);
                        if (menu < 0) {
                            menu = 9;
                        }
                        continue;
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        ScreenLoader.autoScroll((new int[]{0, 1, 3, 2})[menu - 4]);
                        menu = GameMain.runMenu(1530);
                        if (menu < 0) {
                            menu = 9;
                        }
                        continue;
                    case 8:
                        ScreenLoader.showCredits();
                        menu = GameMain.runMenu(1530);
                        if (menu < 0) {
                            menu = 9;
                        }
                        continue;
                    case 9:
                        do {
                            menu = GameMain.runTitle();
                            if (menu == -2) {
                                menu = GameMain.runDemo();
                            }
                            if (menu == -3) {
                                exit = 1;
                            }
                        } while (menu == -2);
                        if (menu > -3 && menu < 0) {
                            menu = GameMain.runMenu(1530);
                            if (menu < 0) {
                                menu = 9;
                            }
                        }
                        continue;
                    case 10:
                        if (1 == ScreenLoader.waitForInput(2, true)) {
                            exit = 1;
                            continue;
                        }
                        menu = 9;
                        continue;
                    default:
                        continue;
                }
            }
        }
        catch (Exception ex) {}
        app.notifyDestroyed();
    }

    public static void pollInput() {
        frameDelta = input.getHeldKeys();
        input.update();
        keyBits = input.getPressedKeys();
        input.clearPressed();
        HudOverlay.setFlags(keyBits);
    }

    public static void startTimer() {
        timerScale = (ScreenScale.frameRate << 16) / 1000;
        timerCap = ScreenScale.frameSkip;
        timerStart = System.currentTimeMillis();
        timerPrev = -1L;
    }

    public static int takeTicks() {
        long elapsed;
        do {
            elapsed = (System.currentTimeMillis() - timerStart) * timerScale >> 16;
            Thread.yield();
        } while (elapsed <= timerPrev);
        int ticks = (int)(elapsed - timerPrev);
        if (ticks > timerCap) {
            ticks = timerCap;
            timerStart = System.currentTimeMillis();
            timerPrev = 0L;
        }
        if (ticks < 1) {
            ticks = 1;
        }
        timerPrev += ticks;
        return ticks;
    }

    public synchronized void paintScreen(Graphics g) {
        if (!running) {
            return;
        }
        try {
            synchronized (canvas) {
                canvas.onStart();
                int showHud = 0;
                if (needsClear) {
                    needsClear = false;
                    g.setColor(0);
                    g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                    g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                }
                g.setFont(smallFont);
                switch (drawState) {
                    case 0:
                        GameMain.drawLoading(g);
                        showHud = 1;
                        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                        g.setColor(0xFFFFFF);
                        Runtime.getRuntime().freeMemory();
                        g.drawString(" ", 0, 0, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 1:
                        GameMain.drawPhase(g);
                        if (currentState != 1 && currentPhase != 3) {
                            break;
                        }
                        showHud = 1;
                        break;
                    case 2:
                        ScreenLoader.drawTextList(g, ScreenLoader.scrollOffset);
                        showHud = 1;
                        break;
                    case 3:
                        GameMain.drawMenuList(g);
                        showHud = 1;
                        break;
                    case 4:
                        GameMain.drawOptionsMenu(g);
                        showHud = 1;
                        break;
                    case 7:
                        GameMain.drawTitle(g);
                        showHud = 1;
                        break;
                    case 8:
                        g.setColor(0);
                        g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                        break;
                    case 9:
                        GameMain.drawPhase(g);
                        GameMain.drawDemoOverlay(g);
                        showHud = 1;
                        break;
                    case 10:
                        this.drawLanguageMenu(g);
                        break;
                    case 11:
                        showHud = 1;
                        this.drawSplash(g);
                        break;
                    default:
                        break;
                }
                canvas.onFrame();
                g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                if (1 == drawState || 9 == drawState || 7 == drawState) {
                    for (int i = 0; i < 24; ++i) {
                        GameMain.labels[i].render(g);
                    }
                }
                if (showHud == 1) {
                    HudOverlay.drawLabels(g);
                }
                if (overlayText != null) {
                    g.setClip(0, 0, 120, 130);
                    g.setColor(0);
                    g.fillRect(0, 0, 120, 40);
                    g.setColor(0xFFFFFF);
                    for (int i = 0; i < overlayText.length; ++i) {
                        g.drawString(overlayText[i] != null ? overlayText[i] : "ok", 0, i * 20, Graphics.TOP | Graphics.LEFT);
                    }
                }
                if (0 >= currentState && (0 == currentPhase || 1 == currentPhase)) {
                    ++frameCount;
                }
            }
        }
        catch (Exception ex) {}
    }

    public static void advanceLoading(boolean step) {
        if (step && 25 > loadProgress) {
            ++loadProgress;
        }
        drawState = 0;
        canvas.repaint();
        canvas.serviceRepaints();
        System.gc();
    }

    public static void setLoadProgress(int progress) {
        if (progress > 0 && progress < 25) {
            loadProgress = progress;
        }
        drawState = 0;
        canvas.repaint();
        canvas.serviceRepaints();
        System.gc();
    }

    public static int getLoadProgress() {
        return loadProgress;
    }

    private static void drawLoading(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        g.setColor(0xE0E0E0);
        try {
            g.setColor(0xE0E0E0);
            g.drawString(text.getText(14), 120, 106, Graphics.TOP | Graphics.HCENTER);
        }
        catch (Exception ex) {}
        g.setColor(0);
        g.fillRect(67, 162, 110, 11);
        g.setColor(0xC0C0C0);
        g.drawRect(65, 160, 109, 10);
        g.setColor(0x404040);
        g.fillRect(66, 161, 108, 9);
        int barWidth = 106 * loadProgress / 25;
        g.setColor(0xB0B0B0);
        g.fillRect(67, 162, barWidth, 2);
        g.setColor(0xFFFFFF);
        g.fillRect(67, 164, barWidth, 1);
        g.setColor(0xD0D0D0);
        g.fillRect(67, 165, barWidth, 2);
        g.setColor(0x707070);
        g.fillRect(67, 167, barWidth, 2);
        g.setColor(0xFFFFFF);
        g.drawString(message, 0, 20, Graphics.TOP | Graphics.LEFT);
        ++drawTicks;
    }

    private static String formatLevelName(int level) {
        return (level > 0 ? "< " : "  ") + difficultyNames[level] + (level < 2 ? " >" : "  ");
    }

    private static int runTitle() {
        System.gc();
        emblemSprite = new Sprite();
        flyerSprite = new Sprite();
        logoSprite = new Sprite();
        Actor.applyAction(emblemSprite, 68, 0);
        logoSprite.setFrame(214);
        GameMain.hideLabels(0, 24);
        GameMain.updateHud(0);
        labels[5].drawText(GameMain.formatLevelName(difficulty), 112, 147, 1);
        labels[5].fillWidths(1, 0, 1);
        labels[5].fillWidths(1, difficultyNames[difficulty].length() - 1, 1);
        labels[6].drawText(text.getText(24), 112, 211, 1);
        labels[7].drawText(text.getText(25), 112, 219, 1);
        labels[4].drawText(text.getText(26), 112, 292, 1);
        HudOverlay.setIndices(1, 0);
        int step = 0;
        int tick = 0;
        int result = 0;
        boolean blink = true;
        dirtyFlag = true;
        int shown = difficulty;
        GameMain.playSound(14);
        GameMain.startTimer();
        do {
            int steps = GameMain.takeTicks();
            for (int n = 0; n < steps; ++n) {
                GameMain.pollInput();
                synchronized (canvas) {
                    step = GameMain.updateTitle(step, tick++, blink);
                }
                if (tick > 1) {
                    // the title times out into the demo
                    if (running && tick > 150) {
                        result = -2;
                        break;
                    }
                    if ((keyBits & 0x4000) != 0 && ++difficulty > 2) {
                        difficulty = 2;
                    }
                    if ((keyBits & 0x2000) != 0 && --difficulty < 0) {
                        difficulty = 0;
                    }
                    if (shown != difficulty) {
                        shown = difficulty;
                        labels[5].drawText(GameMain.formatLevelName(difficulty), 112, 147, 1);
                    }
                    if ((keyBits & 0x10000) != 0) {
                        result = 1;
                        break;
                    }
                    if (EventFlags.consumeBack()) {
                        result = -1;
                        break;
                    }
                    if (EventFlags.consumeHelp()) {
                        ScreenLoader.autoScroll(1);
                        dirtyFlag = true;
                    } else {
                        if (EventFlags.consumeExit()) {
                            if (1 == ScreenLoader.waitForInput(2, true)) {
                                result = -3;
                            }
                            break;
                        }
                        if (EventFlags.consumeMenu()) {
                            result = -1;
                            break;
                        }
                    }
                }
            }
            GameMain.updateHud(0);
            drawState = 7;
            canvas.repaint();
            canvas.serviceRepaints();
        } while (result == 0);
        synchronized (canvas) {
            emblemSprite = null;
            logoSprite = null;
            flyerSprite = null;
        }
        System.gc();
        return result;
    }

    private static int updateTitle(int step, int tick, boolean blink) {
        switch (step) {
            case 0:
                paletteIndex = 0;
                if (tick > 5) {
                    slideX = 22;
                    slideY = 1;
                    Actor.applyAction(flyerSprite, 71, 0);
                    ++step;
                }
                break;
            case 1:
                if (flyerSprite.isLoopDone()) {
                    Actor.applyAction(flyerSprite, 71, 1);
                    ++step;
                }
                break;
            case 2:
                slideX += ScreenScale.inFrames(4);
                if (slideX >= 155) {
                    slideX = 155;
                    Actor.applyAction(flyerSprite, 71, 3);
                    ++step;
                }
                break;
            case 3:
                if (flyerSprite.isLoopDone()) {
                    flyerSprite.setVisible(false);
                    ++step;
                }
                break;
            case 4:
                ++paletteIndex;
                break;
            default:
                break;
        }
        emblemSprite.update();
        flyerSprite.update();
        if (blink) {
            labels[6].setVisible(0 != (tick & 4));
            labels[7].setVisible(0 != (tick & 4));
        }
        return step;
    }

    private static void drawTitle(Graphics g) {
        dirtyFlag = false;
        g.setColor(0);
        g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        g.setColor(palette[paletteIndex % palette.length]);
        int w = emblemSprite.getFrameWidth();
        int h = emblemSprite.getFrameHeight();
        g.fillRect(109 - w / 2 + 8 + 1, 82 - h / 2, w - 1, h);
        emblemSprite.draw(g, 109, 82);
        logoSprite.draw(g, 112, 297 + logoSprite.getFrameHeight() / 2 + 4);
        flyerSprite.draw(g, 109 - w / 2 + slideX, 82 - h / 2 + slideY);
    }

    public void startSplash() {
        logoSprite = new Sprite();
        logoSprite.setFrame(214);
        this.splashStart = System.currentTimeMillis();
        this.splashTime = GameMain.getIntProperty("NAMCO-SPLASH-SHOW-TIME", 3500);
        input.reset();
    }

    public void endSplash() {
        logoSprite = null;
        System.gc();
    }

    public void showSplash() {
        if (logoSprite == null) {
            this.startSplash();
        }
        int tick = 0;
        while (System.currentTimeMillis() < this.splashStart + this.splashTime) {
            GameMain.pollInput();
            input.update();
            if (tick > 1 && keyBits != 0) {
                break;
            }
            drawState = 11;
            canvas.repaint();
            canvas.serviceRepaints();
            try {
                Thread.sleep(10L);
            }
            catch (InterruptedException ex) {}
            ++tick;
        }
        this.endSplash();
    }

    public void drawSplash(Graphics g) {
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        g.setColor(0);
        g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        int h = logoSprite.getFrameHeight();
        int bandH = h + (h >> 2);
        int centerY = 164;
        int centerX = 112;
        g.setColor(0xFFFFFF);
        g.fillRect(0, centerY - (bandH >> 1), GameScreen.screenWidth, bandH);
        logoSprite.draw(g, centerX, centerY);
    }

    private static void updateHud(int mode) {
        if (0 == mode) {
            labels[0].drawText(text.getText(22), 149, 0, 1, 1);
            labels[2].drawText(text.getText(23), 32, 0, 0);
            shownHigh = -1L;
            shownScore = -1L;
            shownLives = -1;
        }
        if (shownHigh != highScores[difficulty]) {
            shownHigh = highScores[difficulty];
            labels[1].drawText(Long.toString(shownHigh), 149, 8, 1);
        }
        if (shownScore != score) {
            shownScore = score;
            labels[3].drawText("" + shownScore / 10L + "0", 64, 8, 2);
        }
        if (2 <= mode && shownLives != lives) {
            shownLives = lives;
            if (0 != lives) {
                int count = lives;
                if (28 < count) {
                    count = 28;
                }
                String marks = "";
                for (int i = 0; i < count; ++i) {
                    marks = marks + "^";
                }
                labels[4].drawText(marks, 0, GameScreen.screenHeight - 8, 0);
            } else {
                labels[4].hide();
            }
        }
    }

    public static void addScore(int points) {
        score += points;
        long limit = difficulty == 2 ? 9999990L : 9999999999900L;
        if (score > limit) {
            score = limit;
            timePlaying = false;
            if (difficulty == 2) {
                lives = 0;
            }
        }
        if (score >= extendScore) {
            GameMain.playSound(7);
            if (difficulty != 2 || timePlaying) {
                GameMain.addLives(1);
            }
            if (extendScore == 20000L) {
                extendScore = 60000L;
            } else {
                extendScore += 60000L;
            }
        }
    }

    private static void clearNewHighScore() {
        newHighScore = false;
    }

    private static void checkHighScore() {
        if (score > highScores[difficulty]) {
            highScores[difficulty] = score;
            newHighScore = true;
        }
    }

    private static boolean runGameMenu() {
        int choice = GameMain.runMenu(1020);
        while (choice >= 0) {
            switch (choice) {
                case 2:
                    return true;
                case 3:
                    GameMain.runOptionsMenu(false);
                    choice = GameMain.runMenu(1020);
                    if (choice < 0) {
                        return true;
                    }
                    continue;
                case 4:
                case 5:
                case 6:
                case 7:
                    ScreenLoader.autoScroll((new int[]{0, 1, 3, 2})[choice - 4]);
                    choice = GameMain.runMenu(1020);
                    if (choice < 0) {
                        return true;
                    }
                    continue;
                case 8:
                    ScreenLoader.showCredits();
                    choice = GameMain.runMenu(1020);
                    if (choice < 0) {
                        return true;
                    }
                    continue;
                case 9:
                    if (1 == ScreenLoader.waitForInput(1, true)) {
                        GameMain.checkHighScore();
                        if (newHighScore) {
                            GameMain.saveHighScores();
                        }
                        return false;
                    }
                    choice = GameMain.runMenu(1020);
                    if (choice < 0) {
                        return true;
                    }
                    continue;
                default:
                    return true;
            }
        }
        return true;
    }

    private static int runMenu(int mask) {
        int displayMode = GameScreen.instance.getDisplayMode();
        canvas.setDisplayMode(1);
        HudOverlay.setIndices(4, 1);
        menuMask = mask;
        cursorIndex = 0;
        while ((1 << cursorIndex & menuMask) == 0) {
            if (++cursorIndex < 11) continue;
            cursorIndex = 0;
        }
        int result = 0;
        int tick = 0;
        do {
            int steps = 1;
            for (int n = 0; n < steps && result == 0; ++n) {
                GameMain.pollInput();
                if ((keyBits & 0x1000) != 0) {
                    do {
                        if (--cursorIndex >= 0) continue;
                        cursorIndex = 10;
                    } while ((1 << cursorIndex & menuMask) == 0);
                }
                if ((keyBits & 0x8000) != 0) {
                    do {
                        if (++cursorIndex < 11) continue;
                        cursorIndex = 0;
                    } while ((1 << cursorIndex & menuMask) == 0);
                }
                selectedBit = 1 << cursorIndex;
                drawState = 3;
                if (++tick > 2) {
                    if (EventFlags.consumeBack()) {
                        result = -1;
                        break;
                    }
                    if (EventFlags.consumeHelp()) {
                        ScreenLoader.autoScroll(1);
                    } else if ((keyBits & 0x10000) != 0 || EventFlags.consumeConfirm()) {
                        result = cursorIndex;
                        break;
                    }
                }
            }
            canvas.repaint();
            canvas.serviceRepaints();
            try {
                Thread.sleep(10L);
            }
            catch (InterruptedException ex) {
            }
        } while (result == 0);
        canvas.setDisplayMode(displayMode);
        System.gc();
        return result;
    }

    private static int countLeadingBits(int flags, int bit) {
        int offset = 0;
        while (bit != 0) {
            if ((flags & 1) != 0) {
                if ((bit & 1) != 0) {
                    return offset;
                }
                ++offset;
            }
            bit >>= 1;
            flags >>= 1;
        }
        return 0;
    }

    private static int countBits(int value) {
        int count = 0;
        while (value != 0) {
            count += value & 1;
            value >>= 1;
        }
        return count;
    }

    private static void drawMenuList(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        int h = smallFont.getHeight();
        int titleH = largeFont.getHeight();
        int displayLine = smallFont.getBaselinePosition();
        if (displayLine < 3) {
            displayLine = h;
        }
        int y = titleH;
        g.setColor(0xF08000);
        String title = text.getText(15);
        int w = largeFont.stringWidth(title);
        g.setFont(largeFont);
        g.drawString(title, (GameScreen.screenWidth - w) / 2, y, Graphics.TOP | Graphics.LEFT);
        g.setFont(smallFont);
        int mask = menuMask;
        int sel = selectedBit;
        int index = 0;
        int total = countBits(menuMask);
        int cursor = countLeadingBits(menuMask, selectedBit);
        int selectedOffset = cursor * h;
        int top = y + h * 2;
        int hudHeight = getHud().getHeight();
        int availHeight = GameScreen.screenHeight - (top + hudHeight);
        int centerY = top + availHeight / 2 - (h >> 1);
        int visibleCount = availHeight / h;
        boolean scrolls = visibleCount < total;
        int half = (visibleCount + 1) / 2;
        boolean showUp = false;
        boolean showDown = false;
        int prevStroke = g.getStrokeStyle();
        g.setStrokeStyle(Graphics.DOTTED);
        int tick = (int)(System.currentTimeMillis() / 100L);
        int spin = 0;
        for (int i = 0; i < menuEntries.length; ++i) {
            if ((mask & 1) != 0) {
                int delta = cursor - index;
                int absDelta = delta < 0 ? -delta : delta;
                if (scrolls && delta >= half) {
                    showUp = true;
                }
                int yPos;
                if (scrolls) {
                    yPos = centerY - displayLine / 2 + h * index - (scrolls ? selectedOffset : 0);
                } else {
                    yPos = centerY - displayLine / 2 - total * h / 2 + h * index;
                }
                if (scrolls && absDelta >= half) {
                    if (delta <= -half) {
                        showDown = true;
                    }
                } else {
                    int color = 0xC0C0C0;
                    if ((sel & 1) != 0) {
                        int w2 = smallFont.stringWidth(menuEntries[i]) + smallFont.stringWidth(" ") * 2;
                        int itemLeft = (GameScreen.screenWidth - w2) / 2 - 1;
                        int itemRight = itemLeft + w2;
                        int itemTop = spin + yPos - (h - displayLine) / 2;
                        int itemBottom = spin + itemTop + h;
                        g.setClip(itemLeft, itemTop, itemRight - itemLeft + 1, itemBottom - itemTop + 1);
                        g.setColor(255);
                        int arrowSize = 8;
                        int anim = -arrowSize + tick % arrowSize;
                        g.drawLine(itemLeft + anim, itemTop, itemRight + arrowSize * 2 + anim, itemTop);
                        g.drawLine(itemLeft - arrowSize * 2 - anim, itemBottom, itemRight - anim, itemBottom);
                        g.drawLine(itemLeft, itemTop - arrowSize * 2 - anim, itemLeft, itemBottom - anim);
                        g.drawLine(itemRight, itemTop + anim, itemRight, itemBottom + arrowSize * 2 + anim);
                        color = 0xFFFF00;
                        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                    }
                    int textWidth = smallFont.stringWidth(menuEntries[i]);
                    g.setColor(color);
                    g.drawString(menuEntries[i], (GameScreen.screenWidth - textWidth) / 2, yPos, Graphics.TOP | Graphics.LEFT);
                }
                ++index;
            }
            mask >>= 1;
            sel >>= 1;
        }
        g.setStrokeStyle(prevStroke);
        if (scrolls) {
            GameMain.drawArrows(g, showUp, showDown, centerY, half * h);
        }
        System.gc();
    }

    private static MenuEntry createMenuItem(int field) {
        MenuEntry item = new MenuEntry();
        item.index = field;
        item.title = menuTitles[field];
        item.enabled = true;
        switch (field) {
            case 0: {
                item.values = difficultyNames;
                break;
            }
            case 1: 
            case 2: {
                item.values = onOffNames;
                break;
            }
            case 3: 
            case 4: {
                item.values = keyLabels;
                break;
            }
            case 5: {
                item.values = zapperSpeedNames;
                break;
            }
            case 6: {
                item.values = blasterSpeedNames;
                break;
            }
            default:
                break;
        }
        return item;
    }

    private static void ensureMenuItems() {
        if (menuItems == null) {
            menuItems = new MenuEntry[7];
            for (int i = 0; i < 7; ++i) {
                GameMain.menuItems[i] = GameMain.createMenuItem(i);
            }
        }
    }

    private static void runOptionsMenu(boolean levelEnabled) {
        int displayMode = GameScreen.instance.getDisplayMode();
        canvas.setDisplayMode(0);
        HudOverlay.setIndices(6, 5);
        GameMain.ensureMenuItems();
        menuCounter = 0;
        visibleItems = (GameScreen.screenHeight - 64 - smallFont.getHeight() * 2) / smallFont.getHeight();
        menuCursor = 0;
        menuItems[0].value = difficulty;
        menuItems[0].enabled = levelEnabled;
        menuItems[1].value = !sound.isSoundOn() ? 0 : 1;
        menuItems[2].value = vibrationOn ? 1 : 0;
        menuItems[2].enabled = true;
        menuItems[3].value = zapperKeyIndex;
        menuItems[4].value = blasterKeyIndex;
        menuItems[5].value = zapperSpeedIndex;
        menuItems[6].value = blasterSpeedIndex;
        GameMain.packSettings();
        if (!levelEnabled && menuCursor == 0) {
            ++menuCursor;
        }
        boolean active = true;
        do {
            int steps = 1;
            for (int n = 0; n < steps && active; ++n) {
                GameMain.pollInput();
                GameMain.updateMenuInput(levelEnabled);
                if (EventFlags.consumeConfirm()) {
                    try {
                        GameMain.packSettings();
                        GameMain.saveRecord();
                    }
                    catch (RecordStoreException ex) {}
                    active = false;
                    continue;
                }
                if (EventFlags.consumeBack()) {
                    GameMain.applySettings();
                    active = false;
                    break;
                }
                if (!EventFlags.consumeHelp()) continue;
                ScreenLoader.autoScroll(1);
            }
            drawState = 4;
            canvas.repaint();
            canvas.serviceRepaints();
            try {
                Thread.sleep(50L);
            }
            catch (InterruptedException ex) {}
        } while (active);
        canvas.setDisplayMode(displayMode);
        System.gc();
    }

    private static void updateMenuInput(boolean levelEnabled) {
        if ((keyBits & 0x1000) != 0) {
            do {
                if (--menuCursor >= 0) continue;
                menuCursor = 0;
            } while (!menuItems[menuCursor].enabled && menuCursor != 0);
            while (!menuItems[menuCursor].enabled) {
                ++menuCursor;
            }
        }
        if ((keyBits & 0x8000) != 0) {
            do {
                if (++menuCursor < menuItems.length) continue;
                menuCursor = menuItems.length - 1;
            } while (!menuItems[menuCursor].enabled && menuCursor != menuItems.length - 1);
            while (!menuItems[menuCursor].enabled) {
                --menuCursor;
            }
        }
        int delta = 0;
        if ((keyBits & 0x4000) != 0) {
            delta = 1;
        }
        if ((keyBits & 0x2000) != 0) {
            delta = -1;
        }
        int candidate = menuItems[menuCursor].value + delta;
        switch (menuCursor) {
            case 3: {
                candidate = GameMain.nextOptionIndex(candidate);
                break;
            }
            case 4: {
                candidate = GameMain.nextOptionIndex(candidate);
                break;
            }
            default:
                break;
        }
        if (candidate == menuItems[menuCursor].value) {
            return;
        }
        menuItems[menuCursor].value = candidate;
        if (menuItems[menuCursor].value < 0) {
            menuItems[menuCursor].value = menuItems[menuCursor].values.length - 1;
        } else {
            menuItems[menuCursor].value = menuItems[menuCursor].value % menuItems[menuCursor].values.length;
        }
        int item = menuItems[menuCursor].value;
        switch (menuCursor) {
            case 0: {
                difficulty = item;
                break;
            }
            case 1: {
                if (item == 0) {
                    sound.soundOff();
                    break;
                }
                sound.soundOn();
                break;
            }
            case 2: {
                vibrationOn = item == 1;
                GameMain.stopVibration();
                break;
            }
            case 3: {
                zapperKeyIndex = item;
                zapperKeyMask = keyMasks[zapperKeyIndex];
                break;
            }
            case 4: {
                blasterKeyIndex = item;
                blasterKeyMask = keyMasks[blasterKeyIndex];
                break;
            }
            case 5: {
                zapperSpeedIndex = item;
                break;
            }
            case 6: {
                blasterSpeedIndex = item;
                break;
            }
            default:
                break;
        }
    }

    private static int nextOptionIndex(int value) {
        if ((keyBits & 0x10C21) == 0) {
            return value;
        }
        for (int i = 0; i < keyMasks.length; ++i) {
            if ((keyBits & keyMasks[i]) == 0) continue;
            return i;
        }
        return value;
    }

    private static void drawArrows(Graphics g, boolean up, boolean down, int y, int spacing) {
        int centerX = GameScreen.screenWidth >> 1;
        int size = GameScreen.screenWidth / 30;
        g.setColor(0xC0C0C0);
        if (up) {
            g.drawLine(centerX, y - spacing, centerX - size, y - spacing + size);
            g.drawLine(centerX, y - spacing, centerX + size, y - spacing + size);
        }
        if (down) {
            g.drawLine(centerX, y + spacing, centerX - size, y + spacing - size);
            g.drawLine(centerX, y + spacing, centerX + size, y + spacing - size);
        }
    }

    private static void drawOptionsMenu(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        int h = smallFont.getHeight();
        int titleH = largeFont.getHeight();
        int y = titleH;
        g.setColor(0xF08000);
        String title = text.getText(30);
        int w = largeFont.stringWidth(title);
        g.setFont(largeFont);
        g.drawString(title, (GameScreen.screenWidth - w) / 2, y, Graphics.TOP | Graphics.LEFT);
        g.setFont(smallFont);
        int top = y + h * 2;
        int hudHeight = getHud().getHeight();
        int availHeight = GameScreen.screenHeight - (top + hudHeight);
        g.setClip(0, top, GameScreen.screenWidth, availHeight);
        int first = 0;
        int cursor = menuCursor;
        int bottom = menuItems.length - 1;
        int centerY = top + availHeight / 2 - (h >> 1);
        int extra = availHeight < h * 4 * 2 ? 0 : 1;
        int arrowPad = h * 2 * (extra + 1);
        int start = cursor - extra < first ? first : cursor - extra;
        for (int i = start; i <= (cursor + extra > bottom ? bottom : cursor + extra); ++i) {
            GameMain.textColor = i == menuCursor ? 0xFFFF00 : (menuItems[i].enabled ? 0xC0C0C0 : 0x707070);
            GameMain.textAnchor = Graphics.TOP | Graphics.HCENTER;
            int lineY = centerY - h + (i - cursor) * (h * 2 + (h >> 2));
            GameMain.drawText(g, menuItems[i].title, GameScreen.screenWidth / 2, lineY);
            GameMain.textAnchor = Graphics.TOP | Graphics.HCENTER;
            GameMain.drawText(g, "< " + menuItems[i].values[menuItems[i].value] + " >", GameScreen.screenWidth / 2, lineY + h);
        }
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        GameMain.drawArrows(g, cursor - extra > first && (cursor != 1 || menuItems[0].enabled), cursor + extra < bottom, centerY, arrowPad);
    }

    private static void packSettings() {
        settings[0] = (byte)difficulty;
        settings[1] = (byte)(sound.isSoundOn() ? 1 : 0);
        settings[2] = (byte)(vibrationOn ? 1 : 0);
        settings[3] = (byte)zapperKeyIndex;
        settings[4] = (byte)blasterKeyIndex;
        settings[5] = (byte)zapperSpeedIndex;
        settings[6] = (byte)blasterSpeedIndex;
    }

    private static void saveRecord() throws RecordStoreException {
        RecordStorage.writeRecord(0, settings);
    }

    private static void loadSettings() throws RecordStoreException {
        if (settings == null) {
            settings = new byte[7];
            settings[0] = (byte)GameMain.getIntProperty("NAMCO-DEFAULT-GAME-LEVEL", 1);
            settings[1] = 1;
            settings[2] = 1;
            settings[3] = (byte)GameMain.getIntProperty("NAMCO-DEFAULT-ZAPPER-KEY-INDEX", 2);
            settings[4] = (byte)GameMain.getIntProperty("NAMCO-DEFAULT-BLASTER-KEY-INDEX", 0);
            settings[5] = (byte)GameMain.getIntProperty("NAMCO-DEFAULT-ZAPPER-FIRE-SPEED-INDEX", 0);
            settings[6] = (byte)GameMain.getIntProperty("NAMCO-DEFAULT-BLASTER-FIRE-SPEED-INDEX", 0);
        }
        try {
            byte[] data = RecordStorage.readRecord(0);
            if (data.length == settings.length) {
                settings = data;
            }
        }
        catch (RecordStoreException ex) {
        }
        GameMain.applySettings();
        System.gc();
    }

    private static void applySettings() {
        difficulty = settings[0];
        if (settings[1] == 1) {
            sound.soundOn();
        } else {
            sound.soundOff();
        }
        vibrationOn = settings[2] == 1;
        zapperKeyIndex = settings[3];
        zapperKeyMask = keyMasks[zapperKeyIndex];
        blasterKeyIndex = settings[4];
        blasterKeyMask = keyMasks[blasterKeyIndex];
        zapperSpeedIndex = settings[5];
        blasterSpeedIndex = settings[6];
    }

    private static void runPlayLoop() {
        canvas.refreshScreen();
        GameMain.hideLabels(4, 20);
        GameMain.resetLevel();
        int result = 0;
        currentState = -1;
        requestedState = 0;
        frameCount = 0;
        GameMain.resetRumble();
        nextPhase = 0;
        currentPhase = -1;
        System.gc();
        GameMain.startTimer();
        do {
            try {
                if (!running) {
                    try {
                        Thread.sleep(200L);
                    }
                    catch (InterruptedException ex) {}
                } else {
                    int steps = GameMain.takeTicks();
                    synchronized (canvas) {
                        for (int n = 0; n < steps; ++n) {
                            GameMain.pollInput();
                            result = GameMain.updatePhase();
                            if (result == 2 || result == 1) {
                                break;
                            }
                        }
                        if (result == 1) break;
                    }
                    drawState = 1;
                    canvas.repaint();
                    canvas.serviceRepaints();
                    GameMain.updateRumble();
                    synchronized (canvas) {
                        input.update();
                    }
                    if (EventFlags.consumeHelp()) {
                        sound.pause();
                        GameMain.stopVibration();
                        ScreenLoader.autoScroll(1);
                        sound.resume();
                        HudOverlay.setIndices(1, 2);
                        dirtyFlag = true;
                    }
                    if (result == 2) {
                        canvas.setDisplayMode(1);
                        boolean retry = GameMain.runGameMenu();
                        canvas.refreshScreen();
                        canvas.setDisplayMode(0);
                        if (!retry) break;
                        HudOverlay.setIndices(1, 2);
                    }
                }
            }
            catch (Exception ex) {}
        } while (result != 1);
        GameMain.stopVibration();
        drawState = 8;
        System.gc();
    }

    private static synchronized void drawPhase(Graphics g) {
        switch (currentPhase) {
            case 0: 
            case 1: 
            case 2: {
                GameMain.drawPlayfield(g);
                break;
            }
            case 3: {
                if (ScrollingMap.redrawFlag != 0) {
                    ScrollingMap.redrawFlag = 0;
                    GameMain.scrollMap.prefillScreen();
                }
                GameMain.drawStage(g);
                break;
            }
            default:
                break;
        }
    }

    private static void drawPlayfield(Graphics g) {
        GameMain.scrollMap.paint(g);
        int idx = GameMain.groundPool.getHead();
        for (int end = GameMain.groundPool.getTail(); idx != end; idx = GameMain.groundPool.getNext(idx)) {
            GameMain.groundEnemies[idx].render(g);
        }
        GameMain.bomb.render(g);
        int end = GameMain.zapperPool.getTail();
        for (idx = GameMain.zapperPool.getHead(); idx != end; idx = GameMain.zapperPool.getNext(idx)) {
            GameMain.zapperShots[idx].render(g);
        }
        end = GameMain.airPool.getTail();
        for (idx = GameMain.airPool.getHead(); idx != end; idx = GameMain.airPool.getNext(idx)) {
            GameMain.airEnemies[idx].render(g);
        }
        end = GameMain.enemyShotPool.getTail();
        for (idx = GameMain.enemyShotPool.getHead(); idx != end; idx = GameMain.enemyShotPool.getNext(idx)) {
            GameMain.enemyShots[idx].render(g);
        }
        GameMain.ship.render(g);
    }

    private static void updateGame() {
        GameMain.runPageScript();
        GameMain.updateRain();
        GameMain.ship.update();
        try {
            int end = GameMain.airPool.getTail();
            int next;
            for (int idx = GameMain.airPool.getHead(); idx != end; idx = next) {
                next = GameMain.airPool.getNext(idx);
                if (!GameMain.airEnemies[idx].update()) {
                    GameMain.airPool.release(idx);
                }
            }
            end = GameMain.groundPool.getTail();
            for (int idx = GameMain.groundPool.getHead(); idx != end; idx = next) {
                next = GameMain.groundPool.getNext(idx);
                if (!GameMain.groundEnemies[idx].update()) {
                    GameMain.groundPool.release(idx);
                }
            }
            GameMain.bomb.update();
            end = GameMain.zapperPool.getTail();
            for (int idx = GameMain.zapperPool.getHead(); idx != end; idx = next) {
                next = GameMain.zapperPool.getNext(idx);
                if (!GameMain.zapperShots[idx].update()) {
                    GameMain.zapperPool.release(idx);
                }
            }
            end = GameMain.enemyShotPool.getTail();
            for (int idx = GameMain.enemyShotPool.getHead(); idx != end; idx = next) {
                next = GameMain.enemyShotPool.getNext(idx);
                if (!GameMain.enemyShots[idx].update()) {
                    GameMain.enemyShotPool.release(idx);
                }
            }
        }
        catch (Exception e) {
            System.out.print("GameExecute  ");
            e.printStackTrace();
        }
        scrollMap.advance();
        if (timePlaying && 0 == tickCount % 10) {
            long now = System.currentTimeMillis();
            if (lastPlayTick > 0L) {
                long dt = now - lastPlayTick;
                if (dt < 0L) {
                    playTime += 10000000L;
                } else {
                    playTime += dt;
                }
            }
            lastPlayTick = now;
        }
        ++tickCount;
    }

    private static void showPauseText() {
        GameMain.labels[7].drawText(GameMain.text.getText(1), 112, 164, 1);
        String[] wrapped = GameMain.text.wrapText(GameMain.text.getText(2), null, 224);
        GameMain.labels[14].drawText(wrapped[0], 112, 184, 1);
        GameMain.labels[15].drawText(wrapped.length > 1 ? wrapped[1] : "", 112, 200, 1);
    }

    private static void resetStage(boolean introMode) {
        GameMain.clearPools();
        GameMain.ship.setScripted(introMode);
        scrollMap.start();
        GameMain.loadCurrentPage();
        currentPage = pageTables[0];
        pageIndex = 0;
        scriptRunning = 0;
        GameMain.startRain(0);
    }

    private static int updatePhase() {
        int result = 0;
        try {
            if (currentPhase != nextPhase) {
                currentPhase = nextPhase;
                phaseTicks = 0;
                System.gc();
            }
            switch (currentPhase) {
                case 0: {
                    if (phaseTicks == 0) {
                        GameMain.resetStage(false);
                        readyTimer = -1 * ScreenScale.inFrames(50);
                        GameMain.playSound(1);
                        HudOverlay.setIndices(2, 4);
                        GameMain.clearNewHighScore();
                    }
                    if (currentState != requestedState) {
                        stateTicks = 0;
                        currentState = requestedState;
                    }
                    if (currentState == 1) {
                        if (stateTicks == 0) {
                            HudOverlay.setIndices(1, 2);
                            GameMain.showPauseText();
                            GameMain.hideReadyText();
                            sound.pause();
                        }
                        GameMain.updateTimers();
                        if (EventFlags.consumeMenu()) {
                            result = 2;
                        } else if ((keyBits & 0x10000) != 0 || EventFlags.consumeBack()) {
                            requestedState = 0;
                        }
                    } else {
                        if (stateTicks == 0) {
                            HudOverlay.setIndices(2, 4);
                            labels[7].hide();
                            labels[14].hide();
                            labels[15].hide();
                            lastPlayTick = System.currentTimeMillis();
                            GameMain.showReadyText();
                            sound.resume();
                        }
                        requestedState = 0;
                        GameMain.updateTimers();
                        GameMain.updateGame();
                        if (EventFlags.consumePause()) {
                            requestedState = 1;
                        }
                    }
                    if (phaseTicks >= ScreenScale.inFrames(50) && !sound.isPlaying(1)) {
                        nextPhase = 1;
                    }
                    ++stateTicks;
                    break;
                }
                case 1: {
                    if (phaseTicks == 0) {
                        readyTimer = 0;
                    }
                    if (currentState != requestedState) {
                        stateTicks = 0;
                        currentState = requestedState;
                    }
                    if (currentState == 1) {
                        if (stateTicks == 0) {
                            HudOverlay.setIndices(1, 2);
                            GameMain.showPauseText();
                            sound.pause();
                        }
                        GameMain.updateTimers();
                        if (EventFlags.consumeMenu()) {
                            sound.resume();
                            result = 2;
                        } else if ((keyBits & 0x10000) != 0 || EventFlags.consumeBack()) {
                            requestedState = 0;
                        }
                    } else {
                        if (stateTicks == 0) {
                            HudOverlay.setIndices(2, 4);
                            labels[7].hide();
                            labels[14].hide();
                            labels[15].hide();
                            lastPlayTick = System.currentTimeMillis();
                            sound.resume();
                        }
                        GameMain.updateTimers();
                        GameMain.updateGame();
                        GameMain.checkHighScore();
                        if (EventFlags.consumePause()) {
                            requestedState = 1;
                        }
                    }
                    ++stateTicks;
                    break;
                }
                case 2: {
                    GameMain.updateTimers();
                    GameMain.updateGame();
                    if (phaseTicks >= ScreenScale.inFrames(20)) {
                        sound.stopCurrent();
                        GameMain.addLives(-1);
                        if (lives < 0) {
                            GameMain.checkHighScore();
                            nextPhase = 3;
                            break;
                        }
                        nextPhase = 0;
                        int wavePenalty = 1052680 >> 8 * difficulty & 0xFF;
                        GameMain.addWaveLevel(-wavePenalty);
                    }
                    break;
                }
                case 3: {
                    if (0 == phaseTicks) {
                        ScrollingMap.redrawFlag = 1;
                        sound.stopCurrent();
                        HudOverlay.setIndices(7, 0);
                        GameMain.updateHud(1);
                        String[] wrapped = GameMain.text.wrapText(GameMain.text.getText(3), null, 224);
                        GameMain.labels[12].drawText(wrapped[0], 110, 184, 1);
                        GameMain.labels[13].drawText(wrapped.length > 1 ? wrapped[1] : "", 110, 192, 1);
                        if (newHighScore) {
                            String[] wrappedHigh = GameMain.text.wrapText(GameMain.text.getText(21), null, 224);
                            GameMain.labels[5].drawText(wrappedHigh[0], 110, 184 - GameScreen.screenHeight / 8, 1);
                            GameMain.labels[6].drawText(wrappedHigh.length > 1 ? wrappedHigh[1] : "", 110, 184 - GameScreen.screenHeight / 8 + 8, 1);
                            GameMain.saveHighScores();
                            GameMain.playSound(15);
                        } else {
                            GameMain.playSound(16);
                        }
                    }
                    if (!EventFlags.consumeConfirm() && (phaseTicks < ScreenScale.inFrames(30) || sound.isPlaying(15) || sound.isPlaying(16)) && keyBits == 0) break;
                    sound.stop(15);
                    sound.stop(16);
                    result = 1;
                    break;
                }
                default:
                    break;
            }
        }
        catch (Exception ex) {
        }
        if (currentState != 1) {
            ++phaseTicks;
        }
        return result;
    }

    private static void hideReadyText() {
        GameMain.labels[8].hide();
        GameMain.labels[9].hide();
        GameMain.labels[10].hide();
        GameMain.labels[11].hide();
    }

    private static void showReadyText() {
        if (readyTimer > 0) {
            GameMain.labels[8].drawText(GameMain.text.getText(4), 112, 172, 1);
            GameMain.labels[9].drawText(GameMain.text.getText(5), 112, 182, 1);
            String[] wrapped = GameMain.text.wrapText(text.getText(6) + lives + text.getText(7), null, 224);
            GameMain.labels[10].drawText(wrapped[0], 112, 192, 1);
            GameMain.labels[11].drawText(wrapped.length > 1 ? wrapped[1] : "", 112, 200, 1);
        }
    }

    private static void updateTimers() {
        GameMain.updateHud(2);
        if (0 != readyTimer) {
            // a negative value marks a timer that has not shown its text yet
            if (readyTimer < 0) {
                readyTimer *= -1;
                GameMain.showReadyText();
            }
            --readyTimer;
            if (0 == readyTimer) {
                GameMain.hideReadyText();
            }
        }
        if (0 != hintTimer) {
            if (hintTimer < 0) {
                hintTimer *= -1;
                GameMain.labels[5].drawText(GameMain.text.getText(8), 24, GameScreen.screenHeight - 20, 0);
                GameMain.labels[5].fillWidths(2, 0, 5);
                GameMain.labels[6].drawText(GameMain.text.getText(9), 80, GameScreen.screenHeight - 12, 0);
            }
            --hintTimer;
            if (0 == hintTimer) {
                GameMain.labels[5].hide();
                GameMain.labels[6].hide();
            }
        }
    }

    private static int runDemo() {
        System.gc();
        canvas.refreshScreen();
        int displayMode = GameScreen.instance.getDisplayMode();
        canvas.setDisplayMode(0);
        GameMain.emblemSprite = new Sprite();
        GameMain.logoSprite = new Sprite();
        int value = difficulty;
        int old = value;
        difficulty = 1;
        GameMain.resetLevel();
        HudOverlay.setIndices(1, 0);
        int result = 0;
        currentState = 0;
        nextPhase = 0;
        currentPhase = -1;
        GameMain.startTimer();
        do {
            if (!running) {
                try {
                    Thread.sleep(200L);
                }
                catch (InterruptedException ex) {}
            } else {
                int steps = GameMain.takeTicks();
                for (int n = 0; n < steps && result == 0; ++n) {
                    synchronized (canvas) {
                        GameMain.pollInput();
                        result = GameMain.updateDemoPhase(value);
                    }
                    synchronized (canvas) {
                        input.update();
                    }
                    if ((keyBits & 0x4000) != 0 && ++value > 2) {
                        value = 2;
                    }
                    if ((keyBits & 0x2000) != 0 && --value < 0) {
                        value = 0;
                    }
                    if (old != value) {
                        old = value;
                        labels[5].drawText(GameMain.formatLevelName(value), 112, 147, 1);
                    }
                    if (EventFlags.consumeHelp()) {
                        ScreenLoader.autoScroll(1);
                    } else if (EventFlags.consumeMenu()) {
                        result = -1;
                    } else if ((keyBits & 0x10000) != 0) {
                        result = -2;
                    }
                }
                drawState = 9;
                int selectedDifficulty = difficulty;
                difficulty = value;
                canvas.repaint();
                canvas.serviceRepaints();
                difficulty = selectedDifficulty;
            }
        } while (0 == result);
        sound.stopCurrent();
        difficulty = value;
        synchronized (canvas) {
            GameMain.emblemSprite = null;
            GameMain.logoSprite = null;
        }
        canvas.setDisplayMode(displayMode);
        System.gc();
        return result;
    }

    private static void drawDemoOverlay(Graphics g) {
        emblemSprite.draw(g, 109, 82);
        logoSprite.draw(g, 112, 297 + logoSprite.getFrameHeight() / 2 + 4);
    }

    private static int updateDemoPhase(int currentDifficulty) {
        int result = 0;
        if (currentPhase != nextPhase) {
            currentPhase = nextPhase;
            phaseTicks = 0;
            System.gc();
        }
        switch (currentPhase) {
            case 0: {
                if (phaseTicks == 0) {
                    GameMain.resetStage(true);
                    readyTimer = 0;
                    emblemSprite.setFrame(189);
                    logoSprite.setFrame(214);
                }
                GameMain.updateHud(1);
                GameMain.updateGame();
                if (phaseTicks >= ScreenScale.inFrames(50) && !sound.isPlaying(1)) {
                    nextPhase = 1;
                }
                break;
            }
            case 1: {
                GameMain.updateHud(1);
                GameMain.updateGame();
                break;
            }
            case 2: {
                GameMain.updateHud(1);
                GameMain.updateGame();
                if (phaseTicks >= ScreenScale.inFrames(20)) {
                    result = -2;
                }
                break;
            }
            default:
                break;
        }
        GameMain.labels[6].setVisible(0 != (phaseTicks & 4));
        GameMain.labels[7].setVisible(0 != (phaseTicks & 4));
        ++phaseTicks;
        return result;
    }

    private static void stopVibration() {
        GameScreen.vibrate(0);
    }

    private static void resetRumble() {
        rumbleState = 0;
        GameScreen.vibrate(0);
    }

    private static void updateRumble() {
        if (requestedState == 1) {
            GameScreen.vibrate(0);
            return;
        }
        if (rumbleState == 0) {
            rumblePulse = rumbleMode = 0;
            rumbleState = 3;
        } else if (rumbleState == 1) {
            rumblePulse = 15;
            rumbleMode = 0;
            rumbleState = 3;
        } else if (rumbleState == 2) {
            rumbleTicks = 0;
            rumbleMode = 2;
            rumbleState = 3;
        }
        if (rumbleMode == 2) {
            ++rumbleTicks;
            if (rumbleTicks % 8 == 0) {
                rumblePulse = 3;
            }
        }
        if (rumblePulse > 0) {
            rumblePulse = 0;
            if (vibrationOn) {
                GameScreen.vibrate(2 == rumbleMode ? 200 : 1200);
            }
        }
    }

    public static void fireZapper(int x, int y) {
        int count = 0;
        int end = GameMain.zapperPool.getTail();
        for (int idx = GameMain.zapperPool.getHead(); idx != end; idx = GameMain.zapperPool.getNext(idx)) {
            if (zapperShots[idx].state != 0) continue;
            ++count;
        }
        if (0 == difficulty) {
            if (count >= 5) {
                return;
            }
        } else if (count >= 3) {
            return;
        }
        try {
            GameMain.zapperShots[GameMain.zapperPool.allocate()].startZapper(x, y - 1600);
            GameMain.playSound(2);
        }
        catch (Exception ex) {
            System.out.print("ZP  ");
            ex.printStackTrace();
        }
    }

    public static void dropBomb(int startX, int startY) {
        if (bomb.start(startX, startY)) {
            GameMain.playSound(3);
        }
    }

    public static void fireEnemyShot(int spawnX, int spawnY) {
        try {
            GameMain.enemyShots[enemyShotPool.allocate()].startAimed(spawnX, spawnY, MathUtil.angleIndex(ship.x - spawnX, ship.y - spawnY), ScreenScale.layout[45]);
        }
        catch (Exception ex) {
        }
    }

    public static void fireSpread(int spawnX, int spawnY, int count) {
        int angle = 0;
        if (count == 5) {
            angle = MathUtil.angleIndex(ship.x - spawnX, ship.y - spawnY);
        }
        try {
            for (int n = 0; n < count; ++n) {
                enemyShots[enemyShotPool.allocate()].startAimed(spawnX, spawnY, angle + (n - 2) * 256 / 16, ScreenScale.layout[46]);
            }
        }
        catch (Exception ex) {
        }
    }

    public static Enemy spawnAirEnemy(int type, int group) {
        if (0 == difficulty && (type == 28 || type == 16)) {
            return null;
        }
        if (type == 15) {
            int count = 0;
            int end = GameMain.airPool.getTail();
            for (int idx = GameMain.airPool.getHead(); idx != end; idx = GameMain.airPool.getNext(idx)) {
                if (15 != airEnemies[idx].actionId) continue;
                ++count;
            }
            if (count >= 4) {
                return null;
            }
        }
        if (group >= 0) {
            int end = GameMain.airPool.getTail();
            for (int idx = GameMain.airPool.getHead(); idx != end; idx = GameMain.airPool.getNext(idx)) {
                if (!airEnemies[idx].matchesSpawnGroup(group)) {
                    return null;
                }
            }
        }
        Enemy enemy = null;
        try {
            enemy = GameMain.airEnemies[GameMain.airPool.allocate()];
            enemy.spawn(type, group);
        }
        catch (Exception ex) {
            System.out.print("AirEnemy  ");
            ex.printStackTrace();
        }
        return enemy;
    }

    public static Monster spawnGround(int type, int x, int y) {
        Monster enemy = null;
        try {
            enemy = GameMain.groundEnemies[GameMain.groundPool.allocate()];
            enemy.spawnAt(type, x, y);
        }
        catch (Exception ex) {
        }
        return enemy;
    }

    public static void spawnGroundScripted(int type, int x, int y, int mode) {
        try {
            GameMain.groundEnemies[GameMain.groundPool.allocate()].spawnScripted(type, x, y, mode);
        }
        catch (Exception ex) {
        }
    }

    public static int checkAirCollision(Actor actor) {
        int result = 0;
        int end = GameMain.airPool.getTail();
        for (int idx = GameMain.airPool.getHead(); idx != end; idx = GameMain.airPool.getNext(idx)) {
            Enemy enemy = GameMain.airEnemies[idx];
            if (!enemy.canHit(actor)) continue;
            if (enemy.activate()) {
                result = 1;
                continue;
            }
            result = 2;
        }
        return result;
    }

    public static boolean checkBombCollision(Actor actor) {
        boolean hit = false;
        int end = GameMain.groundPool.getTail();
        for (int idx = GameMain.groundPool.getHead(); idx != end; idx = GameMain.groundPool.getNext(idx)) {
            if (!GameMain.groundEnemies[idx].canHit(actor)) continue;
            GameMain.groundEnemies[idx].activate();
            GameMain.playSound(5);
            hit = true;
        }
        return hit;
    }

    public static boolean isTargetInSight() {
        int end = GameMain.groundPool.getTail();
        for (int idx = GameMain.groundPool.getHead(); idx != end; idx = GameMain.groundPool.getNext(idx)) {
            Monster enemy = GameMain.groundEnemies[idx];
            if (enemy.actionId == 10) continue;
            if (enemy.actionId == 3) continue;
            if (!PlayerActor.overlaps(enemy)) continue;
            return true;
        }
        return false;
    }

    public static void destroyShip() {
        GameMain.ship.setState(1);
    }

    public static int addWaveLevel(int amount) {
        GameMain.waveLevel += amount;
        int maxWaveLevel = 8421488 >> 8 * difficulty & 0xFF;
        while (GameMain.waveLevel >= maxWaveLevel) {
            waveLevel -= 64;
        }
        if (GameMain.waveLevel < 0) {
            GameMain.waveLevel = 0;
        }
        return GameMain.waveLevel;
    }

    private static void runScript() {
        if (scriptRunning == 0) {
            return;
        }
        int base = 32 + scriptParam;
        int count = scriptIndex[2 * base + 1];
        int pos = scriptIndex[2 * base + 0] + count - 1;
        for (int slot = count - 1; slot >= 0; --slot) {
            GameMain.spawnAirEnemy(scriptData[pos--], slot);
        }
    }

    private static void startRain(int steps) {
        rainLeft = steps;
        rainTicks = 0;
        if (0 == steps) {
            rainLevel = 0;
        } else if (rainLevel == 0) {
            rainLevel = 1;
        }
    }

    private static void updateRain() {
        if (0 != rainLeft) {
            ++rainTicks;
            if (rainTicks >= 30) {
                ++rainLevel;
                --rainLeft;
                rainTicks = 0;
            }
        }
        for (int i = 0; i < rainLevel; ++i) {
            GameMain.spawnAirEnemy(26, 256 + i);
        }
    }

    private static void loadCurrentPage() {
        GameMain.loadPage(ScrollingMap.getFrameTile());
    }

    private static void loadPage(int position) {
        pageIndex = 0;
        int pageNumber = position / 1048576;
        currentPage = pageTables[pageNumber];
        pageCursor = position;
    }

    private static void runPageScript() {
        int current = ScrollingMap.getFrameTile();
        if (pageCursor % 1048576 > current % 1048576) {
            GameMain.loadPage(current);
        }
        int newRow = current / 4096 % 256;
        int oldRow = pageCursor / 4096 % 256;
        if (newRow == oldRow) {
            return;
        }
        // each entry is a row number, an opcode and the opcode's arguments
        while (true) {
            pageCheck = oldRow;
            if (currentPage[pageIndex] < oldRow || currentPage[pageIndex] > newRow) {
                break;
            }
            pageCursor = current;
            ++pageIndex;
            switch (currentPage[pageIndex++]) {
                case '\0':
                    scriptParam = GameMain.addWaveLevel(131584 >> 8 * difficulty & 0xFF);
                    scriptRunning = 1;
                    continue;
                case '\u0001':
                    scriptRunning = 0;
                    continue;
                case '\u0002': {
                    int param = currentPage[pageIndex++];
                    if (param >= 224) {
                        param -= 256;
                    }
                    scriptParam = param;
                    scriptRunning = 1;
                    continue;
                }
                case '\u0003': {
                    int value = (int)score;
                    if (value > Integer.MAX_VALUE) {
                        value = Integer.MAX_VALUE;
                    }
                    int thousands = value / 1000;
                    int amount;
                    if (0 == lifeLostCount) {
                        amount = 0xFFFF;
                    } else {
                        amount = Integer.parseInt(Integer.toString(thousands), 16) / lifeLostCount;
                    }
                    if (amount > 16) {
                        amount = 16;
                    }
                    scriptParam = GameMain.addWaveLevel(amount);
                    continue;
                }
                case '\u0004':
                    Actor.aggroLineY = 4 * currentPage[pageIndex++] - 30;
                    continue;
                case '\u0005':
                    GameMain.spawnGround(currentPage[pageIndex++], currentPage[pageIndex++] * 4096, ScreenScale.layout[24] * 4096);
                    continue;
                case '\u0006': {
                    int intervalIdx = currentPage[pageIndex + 1];
                    int ticks = (intervalIdx << 2 - difficulty) + (259 >> 8 * difficulty) & 0xFF;
                    Actor.cooldownMask[currentPage[pageIndex + 0]] = ticks;
                    pageIndex += 2;
                    continue;
                }
                case '\u0007': {
                    char type = currentPage[pageIndex++];
                    char loopStart = currentPage[pageIndex++];
                    char count = currentPage[pageIndex++];
                    GameMain.spawnGroundScripted(type, loopStart * 4096, pageIndex, count);
                    pageIndex += 2 * count;
                    continue;
                }
                case '\b':
                    GameMain.spawnAirEnemy(currentPage[pageIndex++], -1);
                    continue;
                case '\t':
                    ++pageIndex;
                    continue;
                case '\n':
                    System.gc();
                    GameMain.spawnGround(67, 458752, -122880);
                    continue;
                case '\u000b':
                    Monster.cutsceneDone = true;
                    continue;
                case '\f':
                    GameMain.startRain(currentPage[pageIndex++]);
                    continue;
                case '\r':
                    bossOne = GameMain.spawnAirEnemy(8, -1);
                    bossTwo = GameMain.spawnAirEnemy(9, -1);
                    continue;
                case '\u000e':
                    if (null != bossOne) {
                        bossOne.setState(1);
                    }
                    if (null != bossTwo) {
                        bossTwo.setState(1);
                    }
                    continue;
                case '\u000f':
                    if (current / 4096 < 256) {
                        GameMain.spawnGround(currentPage[pageIndex++], currentPage[pageIndex++] * 4096, ScreenScale.layout[24] * 4096);
                    }
                    continue;
                default:
                    continue;
            }
        }
        GameMain.runScript();
    }

    public static void addLives(int delta) {
        lives += delta;
        if (GameMain.lives > 255) {
            GameMain.lives = 0;
        }
        if (delta < 0) {
            ++lifeLostCount;
        }
    }

    private static long[] loadHighScores() throws RecordStoreException {
        long[] scores = RecordStorage.readLongs(2);
        if (scores.length != 3) {
            System.gc();
            return highScores;
        }
        return scores;
    }

    private static void saveHighScores() {
        try {
            RecordStorage.writeLongs(2, highScores);
        }
        catch (Exception ex) {
        }
    }

    private static void drawStage(Graphics g) {
        if (GameMain.dirtyFlag) {
            GameMain.dirtyFlag = false;
            GameMain.scrollMap.prefillScreen();
        }
        GameMain.scrollMap.prefillScreen();
        GameMain.scrollMap.paint(g);
    }

    public static void drawText(Graphics g, String text, int x, int y) {
        if (y < minTextY || y > maxTextY) {
            return;
        }
        g.setColor(textColor);
        g.drawString(text, x, y, textAnchor);
    }
}

class MenuEntry {
    public int index;
    public String title;
    public String[] values;
    public int value;
    public boolean enabled;

    MenuEntry() {
    }
}

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Only one GameMain is ever built. Later startApp calls come after pauseApp, so they resume it
 * instead of rebuilding.
 */
public class XeviApp extends MIDlet {
    private GameMain game = null;

    public XeviApp() {
    }

    /**
     * Resumes or starts the game.
     */
    public synchronized void startApp() {
        if (null == this.game) {
            this.game = new GameMain(this);
        } else {
            GameMain.dirtyFlag = false;
            GameMain.resumeGame();
        }

        // Both the first start and a resume reset currentState to -1 and request a clear before
        // the canvas is shown again.
        GameMain.currentState = -1;
        GameMain.needsClear = true;
        // Showing the canvas that is already current would bring its hideNotify after the
        // showNotify, which suspends the game again.
        if (Display.getDisplay(this).getCurrent() != GameMain.canvas) {
            Display.getDisplay(this)
                    .setCurrent(GameMain.canvas);
        }
    }

    public synchronized void pauseApp() {
        GameMain.suspendGame();
    }

    public void destroyApp(boolean unconditional) {
        this.notifyDestroyed();
    }
}

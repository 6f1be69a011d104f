/*
 * Starts the game and reads its private snake list by reflection. It checks that the last element,
 * the head, moves down on its own, then moves right after a right-arrow press sent straight to the
 * window's key listeners. The sleeps between samples give the game timer time to step the snake.
 */
package brasalor.bioDoer.JIGplotToolkit;

import brasalor.bioDoer.JIGplotToolkit.Game.GreedySnake.GreedySnakeMainWindows;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.util.LinkedList;
import jigplot.engine.JIGElement;
import org.junit.Test;
import static org.junit.Assert.*;

public class GreedySnakeTest {
    @SuppressWarnings("unchecked")
    @Test
    public void snakeMovesOnTheTimerAndTurnsOnArrowKeys() throws Exception {
        GreedySnakeMainWindows game = new GreedySnakeMainWindows();
        game.start();
        Field f = GreedySnakeMainWindows.class.getDeclaredField("snake");
        f.setAccessible(true);
        LinkedList<JIGElement> snake = (LinkedList<JIGElement>) f.get(game);
        double y0 = snake.getLast().getPoints()[0].getY();
        // The 350 ms wait is expected to cover at least one timer step.
        Thread.sleep(350);
        double y1 = snake.getLast().getPoints()[0].getY();
        assertTrue("the head moves down", y1 > y0);
        Frame window = null;
        for (Frame fr : Frame.getFrames()) {
            if (fr.getTitle().startsWith("Greedy Snake") && fr.isVisible()) {
                window = fr;
            }
        }
        assertNotNull(window);
        final Frame target = window;
        // Calls the listeners on the Swing event thread, where a real key press would arrive.
        javax.swing.SwingUtilities.invokeAndWait(() -> {
            for (java.awt.event.KeyListener kl : target.getKeyListeners()) {
                kl.keyPressed(new KeyEvent(target, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED));
            }
        });
        Thread.sleep(350);
        // x0 is read only after the turn has had time to apply, so the next step must increase x.
        double x0 = snake.getLast().getPoints()[0].getX();
        Thread.sleep(250);
        assertTrue("the head turned right", snake.getLast().getPoints()[0].getX() > x0);
        testutil.Gui.close(window);
    }
}

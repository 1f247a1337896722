/*
 * Entry point that boots the engine, shows it in a Swing panel and drives it from a timer. main
 * runs init, four loading steps and startGame before any window exists. Mouse and key listeners
 * forward presses and releases as engine events, a 16 ms timer feeds the measured elapsed time to
 * update and requests a repaint, and paintComponent hands its Graphics to Renderer before render.
 */
package dormerix.system;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.Timer;
import dormerix.core.KeyEvent;
import dormerix.core.PointerEvent;
import dormerix.engine.BaseEngine;
import dormerix.tower.GameEngine;
import dormerix.tower.Renderer;

/**
 * The start: loads the game and shows it in a 480 by 720 window, ticking about 60 times a second.
 */
public final class GameWindow extends JPanel
{
    /**
     * Static so the listeners, the timer and paintComponent all reach the same engine.
     */
    private static final BaseEngine engine = new GameEngine();
    private static long lastTick;

    public static void main(String[] args) {
        engine.init();
        for (int i = 0; i < 4; i++) engine.loadResource("/gameplay");
        engine.startGame();
        GameWindow panel = new GameWindow();
        panel.setPreferredSize(new Dimension(480, 720)); panel.setBackground(new Color(150, 200, 240)); panel.setFocusable(true);
        panel.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) { engine.onPointer(new PointerEvent(1)); }
            public void mouseReleased(MouseEvent e) { engine.onPointer(new PointerEvent(0)); }
        });
        panel.addKeyListener(new KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent e) { engine.onKey(new KeyEvent(e.getKeyCode(), true)); }
            public void keyReleased(java.awt.event.KeyEvent e) { engine.onKey(new KeyEvent(e.getKeyCode(), false)); }
        });
        JFrame frame = new JFrame("Tower Stacker");
        // Closing runs the listener below instead, so release happens before the exit.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() { public void windowClosing(WindowEvent e) { engine.release(); System.exit(0); } });
        frame.add(panel); frame.setResizable(false); frame.pack(); frame.setVisible(true);
        // Keyboard focus is needed for keyPressed events to reach the panel.
        panel.requestFocusInWindow();
        // Set just before the timer starts, so the first update gets only the time since this
        // point and not the loading time.
        lastTick = System.currentTimeMillis();
        new Timer(16, e -> { long now = System.currentTimeMillis(); engine.update(now - lastTick); lastTick = now; panel.repaint(); }).start();
    }

    /**
     * render must draw only here, while Renderer.graphics holds this paint's context.
     */
    protected final void paintComponent(Graphics g) { super.paintComponent(g); Renderer.graphics = (Graphics2D)g; engine.render(); }
}

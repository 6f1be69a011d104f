/*
 * The game state is a ROWS × COLS grid of colours, where null means empty, plus the falling piece
 * as {row, col} offsets with its anchor row, column and colour. Two threads change it: key presses
 * on the Swing event thread and the Timer thread calling tick(). Both lock the same Tetris
 * instance. Every change is followed by redraw(), which rebuilds the JIG element list from scratch
 * and repaints. tick() moves the piece down or locks it, clears full rows, spawns the next piece,
 * and ends the game when that piece does not fit.
 */
package brasalor.bioDoer.JIGplotToolkit.Game.Tetris;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

import jigplot.engine.JIGBasePanel;
import jigplot.engine.JIGConstants;
import jigplot.engine.JIGElement;
import jigplot.engine.JIGSubPanel;

/**
 * Falling-blocks game on a 10 x 20 grid drawn with JIG elements. A java.util.Timer drops the
 * piece every 500 ms; left and right move it, up turns it, down drops it one row.
 */
public class Tetris {

    /**
     * The panel is COLS·CELL + 2·START_X = 330 pixels wide and ROWS·CELL + 2·START_Y = 580 pixels
     * high.
     */
    private static final int COLS = 10, ROWS = 20, CELL = 25, START_X = 40, START_Y = 40;
    /** The seven pieces as {row, col} cells. */
    private static final int[][][] SHAPES = {
        {{0, 0}, {0, 1}, {0, 2}, {0, 3}}, {{0, 0}, {0, 1}, {1, 0}, {1, 1}}, {{0, 1}, {1, 0}, {1, 1}, {1, 2}},
        {{0, 0}, {1, 0}, {1, 1}, {1, 2}}, {{0, 2}, {1, 0}, {1, 1}, {1, 2}}, {{0, 1}, {0, 2}, {1, 0}, {1, 1}},
        {{0, 0}, {0, 1}, {1, 1}, {1, 2}}};
    /**
     * Indexed in step with SHAPES, so each shape always gets the same colour.
     */
    private static final Color[] COLORS = {Color.CYAN, Color.YELLOW, Color.MAGENTA, Color.BLUE, Color.ORANGE, Color.GREEN, Color.RED};

    /**
     * Indexed board[row][col]; null marks an empty cell.
     */
    private final Color[][] board = new Color[ROWS][COLS];
    private int[][] piece;
    private Color pieceColor;
    private int pieceRow, pieceCol, score;
    private boolean over;
    private final Random random = new Random();
    private final JIGSubPanel mainPanel = new JIGSubPanel();
    private final JIGBasePanel jigPanel = new JIGBasePanel(COLS * CELL + 2 * START_X, ROWS * CELL + 2 * START_Y);
    private final JFrame curJf = new JFrame();
    private final Timer timer = new Timer();

    public void play() {
        curJf.setTitle("Tetris in TBtools");
        mainPanel.setPoints(new Point2D[]{new Point2D.Double(START_X, START_Y), new Point2D.Double(START_X + COLS * CELL, START_Y + ROWS * CELL)});
        mainPanel.setDrawColor(Color.BLACK);
        jigPanel.addSubPanel(mainPanel);
        // spawn() must run before the first redraw, which reads piece.
        spawn();
        redraw();
        // Closing is handled by the listener: it disposes the frame and cancels the timer so
        // tick() stops running.
        curJf.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        curJf.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                curJf.dispose();
                timer.cancel();
            }
        });
        curJf.setLayout(new BorderLayout());
        curJf.add(jigPanel, BorderLayout.CENTER);
        // The listener is on the frame, so keys only reach it while the frame has focus.
        curJf.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // The same monitor that the synchronized tick() uses, so a key move and a timer
                // drop never interleave.
                synchronized (Tetris.this) {
                    if (e.getKeyCode() == KeyEvent.VK_LEFT) {
                        tryMove(piece, pieceRow, pieceCol - 1);
                    } else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
                        tryMove(piece, pieceRow, pieceCol + 1);
                    } else if (e.getKeyCode() == KeyEvent.VK_UP) {
                        // The turned piece is kept only if it fits where it is; there is no
                        // shifting away from walls.
                        tryMove(rotate(piece), pieceRow, pieceCol);
                    } else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
                        // Down moves a single row and never locks the piece; locking happens only
                        // in tick().
                        tryMove(piece, pieceRow + 1, pieceCol);
                    }
                    redraw();
                }
            }
        });
        curJf.pack();
        curJf.setVisible(true);
        // The first drop comes after 500 ms, then one every 500 ms.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                tick();
            }
        }, 500, 500);
    }

    private synchronized void tick() {
        if (over) {
            return;
        }
        // A piece that cannot go down is written into the board cell by cell.
        if (!tryMove(piece, pieceRow + 1, pieceCol)) {
            for (int[] c : piece) {
                board[pieceRow + c[0]][pieceCol + c[1]] = pieceColor;
            }
            clearLines();
            spawn();
            // A new piece that overlaps settled cells at the top ends the game and stops the
            // timer.
            if (!fits(piece, pieceRow, pieceCol)) {
                over = true;
                timer.cancel();
                JOptionPane.showMessageDialog(curJf, "Game Over. Score: " + score);
            }
        }
        redraw();
    }

    private void spawn() {
        int k = random.nextInt(SHAPES.length);
        piece = SHAPES[k];
        pieceColor = COLORS[k];
        pieceRow = 0;
        // With COLS 10 this gives column 3, so the four-wide bar fills columns 3 to 6.
        pieceCol = COLS / 2 - 2;
    }

    private static int[][] rotate(int[][] cells) {
        int[][] out = new int[cells.length][];
        for (int i = 0; i < cells.length; i++) {
            // Maps (r, c) to (c, 2 − r), a quarter turn inside a 3 × 3 box. The bar's cells
            // (0,0)…(0,3) become (0,2)…(3,2), a vertical bar in column 2. A new array is built, so
            // SHAPES is never modified.
            out[i] = new int[]{cells[i][1], 2 - cells[i][0]};
        }
        return out;
    }

    private boolean fits(int[][] cells, int row, int col) {
        for (int[] c : cells) {
            int r = row + c[0], k = col + c[1];
            // A cell outside the grid or on a settled cell rejects the whole placement.
            if (r < 0 || r >= ROWS || k < 0 || k >= COLS || board[r][k] != null) {
                return false;
            }
        }
        return true;
    }

    private boolean tryMove(int[][] cells, int row, int col) {
        // Every move is refused once the game is over.
        if (over || !fits(cells, row, col)) {
            return false;
        }
        piece = cells;
        pieceRow = row;
        pieceCol = col;
        return true;
    }

    private void clearLines() {
        // Scans from the bottom up. After a full row r is removed, r++ cancels the loop's
        // decrement so the same index is checked again. If rows 19 and 18 are both full, clearing
        // 19 moves old 18 into 19, and it is cleared on the recheck.
        for (int r = ROWS - 1; r >= 0; r--) {
            boolean full = true;
            for (Color c : board[r]) {
                full &= c != null;
            }
            if (full) {
                for (int up = r; up > 0; up--) {
                    // Row arrays are moved down by reference; only the top row gets a new array,
                    // so no two rows share one.
                    board[up] = board[up - 1];
                }
                board[0] = new Color[COLS];
                // Each cleared row scores 100.
                score += 100;
                r++;
            }
        }
    }

    private void addCell(int row, int col, Color color) {
        JIGElement cell = new JIGElement();
        cell.setElementType(JIGConstants.ElementType.Rectangle);
        cell.setFillColor(color);
        // Grid to pixel: row 3, column 2 spans x 90–115 and y 115–140.
        cell.setPoints(new Point2D[]{new Point2D.Double(START_X + col * CELL, START_Y + row * CELL),
            new Point2D.Double(START_X + (col + 1) * CELL, START_Y + (row + 1) * CELL)});
        mainPanel.addElement(cell);
    }

    private void redraw() {
        // Emptying the list first keeps elements from earlier frames from piling up.
        mainPanel.getElementList().clear();
        for (int r = 0; r < ROWS; r++) {
            for (int c = 0; c < COLS; c++) {
                if (board[r][c] != null) {
                    addCell(r, c, board[r][c]);
                }
            }
        }
        for (int[] c : piece) {
            addCell(pieceRow + c[0], pieceCol + c[1], pieceColor);
        }
        JIGElement scoreText = new JIGElement();
        scoreText.setElementType(JIGConstants.ElementType.Text);
        scoreText.setText("Score:" + score);
        scoreText.setFont(new Font("Arial", Font.BOLD, 20));
        // The score text is anchored 8 pixels above the top edge of the grid.
        scoreText.setPoints(new Point2D[]{new Point2D.Double(START_X, START_Y - 8)});
        mainPanel.addElement(scoreText);
        jigPanel.repaint();
    }
}

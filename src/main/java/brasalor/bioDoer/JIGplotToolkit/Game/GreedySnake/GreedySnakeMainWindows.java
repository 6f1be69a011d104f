/*
 * Runs a snake game drawn on a JIG plotting panel inside a Swing frame. start builds a grid of
 * 20-pixel cells, a three-cell snake, a length label and a food cell, and wires the arrow keys and
 * the window close. It then has a java.util.Timer call move every 100 ms. Each move adds a head
 * cell, checks it against the body, the food and the border, and either keeps the tail to grow or
 * drops it.
 */
package brasalor.bioDoer.JIGplotToolkit.Game.GreedySnake;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import jigplot.engine.JIGBasePanel;
import jigplot.engine.JIGConstants;
import jigplot.engine.JIGElement;
import jigplot.engine.JIGSubPanel;

public class GreedySnakeMainWindows {
	
	public static enum Direction {Up, Down, Left, Right}
	
	private int startX = 40;
	private int startY = 40;
	/**
	 * width and height are the far edges of the grid, not its size: the grid runs from 40 to 800
	 * across and from 40 to 600 down.
	 */
	private int width = 800;
	private int height = 600;
	
	private int cellSize = 20;
	
	private Color curNodeColor = Color.RED;
	
	private JIGSubPanel mainPanel = new JIGSubPanel();
	private JIGBasePanel jigPanel = new JIGBasePanel(width, height);
	/**
	 * The list is ordered tail first and head last; move reads getLast as the head, and
	 * removeFirst drops the tail.
	 */
	private LinkedList<JIGElement> snake = new LinkedList<>();
	/**
	 * curDirect is what the keys request; walkingDirection is copied from it at the start of each
	 * move and so holds the direction of the last step taken.
	 */
	private Direction curDirect = Direction.Down, walkingDirection = Direction.Down;
	private JIGElement snakeLen = new JIGElement();
	private JIGElement food = new JIGElement();
	private JFrame curJf = new JFrame();
	
	private Timer timer = new Timer();
	
	public void start(){
		
		curJf.setTitle("Greedy Snake in TBtools by J. Doe (jdoe@example.com)");
		curJf.setPreferredSize(new Dimension(width+80, height+80));
		
		mainPanel.setPoints(new Point2D[]{new Point2D.Double(startX, startY), new Point2D.Double(width, height)});
		// With cellSize 20, this draws vertical lines at x 40, 60, ..., 800, 39 in all; the next
		// loop does the same for y 40 to 600.
		for(int curX=startX; curX<=width; curX+=cellSize){
			JIGElement curLine = new JIGElement();
			curLine.setElementType(JIGConstants.ElementType.Line);
			curLine.setDrawColor(Color.BLACK);
			curLine.setPoints(new Point2D[]{new Point2D.Double(curX, startY), new Point2D.Double(curX, height)});
			mainPanel.addElement(curLine);
		}
		for(int curY=startY; curY<=height; curY+=cellSize){
			JIGElement curLine = new JIGElement();
			curLine.setElementType(JIGConstants.ElementType.Line);
			curLine.setDrawColor(Color.BLACK);
			curLine.setPoints(new Point2D[]{new Point2D.Double(startX, curY), new Point2D.Double(width, curY)});
			mainPanel.addElement(curLine);
		}
		
		// Three cells on row 300 at x 400, 420 and 440. The one at 440 is added last and so
		// becomes the head; the first step goes Down.
		addNode(400, 300, 400+cellSize, 300+cellSize);
		addNode(400+cellSize, 300, 400+cellSize+cellSize, 300+cellSize);
		addNode(400+cellSize+cellSize, 300, 400+cellSize+cellSize+cellSize, 300+cellSize);
		
		snakeLen.setElementType(JIGConstants.ElementType.Text);
		snakeLen.setPoints(new Point2D[]{new Point2D.Double(40, 35)});
		snakeLen.setText("Snake Len:"+ Integer.toString(snake.size()));
		snakeLen.setDrawColor(Color.BLUE);
		snakeLen.setFont(new Font("Arial", Font.BOLD, 24));
		mainPanel.addElement(snakeLen);
		
		food.setElementType(JIGConstants.ElementType.Rectangle);
		food.setPoints(new Point2D[]{new Point2D.Double(500, 500), new Point2D.Double(500+cellSize, 500+cellSize)});
		food.setFillColor(Color.ORANGE);
		mainPanel.addFirstElement(food);
		
		jigPanel.setIsEditingGraphMode(true);
		jigPanel.addSubPanel(mainPanel);
		JScrollPane jsp = new JScrollPane(jigPanel);
		
		// The close button is handled only by the listener below, which also cancels the timer so
		// that ticks stop once the frame is gone.
		curJf.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		curJf.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e){
				curJf.dispose();
				timer.cancel();
			}
		});
		
		curJf.setLayout(new BorderLayout());
		curJf.add(jsp, BorderLayout.CENTER);
		curJf.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				int keyCode = e.getKeyCode();
				
				switch(keyCode){
					case KeyEvent.VK_LEFT:
						// The checks use walkingDirection rather than curDirect, so two presses
						// within one tick cannot reverse the snake. While walking Down, Left sets
						// curDirect, but a following Up is still tested against Down and ignored.
						if(walkingDirection!=Direction.Left && walkingDirection!=Direction.Right){
							curDirect = Direction.Left;
						}
						break;
					case KeyEvent.VK_UP:
						if(walkingDirection!=Direction.Up && walkingDirection!=Direction.Down){
							curDirect = Direction.Up;
						}
						break;
					case KeyEvent.VK_RIGHT:
						if(walkingDirection!=Direction.Left && walkingDirection!=Direction.Right){
							curDirect = Direction.Right;
						}
						break;
					case KeyEvent.VK_DOWN:
						if(walkingDirection!=Direction.Up && walkingDirection!=Direction.Down){
							curDirect = Direction.Down;
						}
						break;
					default:
						break;
				}
			}
		});
		curJf.pack();
		curJf.setVisible(true);
		
		// Removes the mouse, motion and wheel listeners registered on the panel at this point, so
		// none of them receives mouse input during play.
		for (MouseListener ml : jigPanel.getMouseListeners()) {
			jigPanel.removeMouseListener(ml);
		}
		for (MouseMotionListener ml : jigPanel.getMouseMotionListeners()) {
			jigPanel.removeMouseMotionListener(ml);
		}
		for (MouseWheelListener ml : jigPanel.getMouseWheelListeners()) {
			jigPanel.removeMouseWheelListener(ml);
		}
		
		// The task runs on the timer's own thread. Exceptions are caught because an uncaught one
		// would end that thread and stop all further ticks.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					move();
					snakeLen.setText("Snake Len:" + Integer.toString(snake.size()));
					jigPanel.repaint();
				} catch (Exception ex) {
					Logger.getLogger(GreedySnakeMainWindows.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
		}, 100, 100);
	}
	
	private void move(){
		walkingDirection = curDirect;
		
		JIGElement curHeadElement = snake.getLast();
		Point2D[] curPoints = curHeadElement.getPoints();
		// The new head is the old head's rectangle shifted one cell; point 0 is its top-left
		// corner and point 1 its bottom-right.
		if(walkingDirection==Direction.Down){			
			addNode(curPoints[0].getX(), curPoints[0].getY()+cellSize, curPoints[1].getX(), curPoints[1].getY()+cellSize);
		}else if(walkingDirection==Direction.Up){
			addNode(curPoints[0].getX(), curPoints[0].getY()-cellSize, curPoints[1].getX(), curPoints[1].getY()-cellSize);
		}else if(walkingDirection==Direction.Left){
			addNode(curPoints[0].getX()-cellSize, curPoints[0].getY(), curPoints[1].getX()-cellSize, curPoints[1].getY());
		}else if(walkingDirection==Direction.Right){
			addNode(curPoints[0].getX()+cellSize, curPoints[0].getY(), curPoints[1].getX()+cellSize, curPoints[1].getY());
		}
		
		// hit yourself
		Point2D[] headerPoint = snake.getLast().getPoints();
		for(JIGElement curNode:snake){
			if(curNode==snake.getLast()){
				break;
			}
			// Compares top-left corners after Math.ceil; the loop stops at the head itself, which
			// is last in the list.
			if(Math.ceil(headerPoint[0].getX())==Math.ceil(curNode.getPoints()[0].getX()) && Math.ceil(headerPoint[0].getY())==Math.ceil(curNode.getPoints()[0].getY())){
				gameOver("Hit Yourself...");
			}
		}
		// eat food and place a new one, otherwise drop the tail
		Point2D[] foodPoint = food.getPoints();
		// The head eats only if none of the four gaps exceeds -10, that is, half a cell. A head at
		// (500,500)-(520,520) over food at the same spot gives 500-520 = -20 in every term, so it
		// eats. A head at x 520 gives 520-520 = 0 > -10 and misses.
		if(!(headerPoint[0].getX()-foodPoint[1].getX()>-cellSize/2 || foodPoint[0].getX()-headerPoint[1].getX()>-cellSize/2 ||
			headerPoint[0].getY()-foodPoint[1].getY()>-cellSize/2 || foodPoint[0].getY()-headerPoint[1].getY()>-cellSize/2)){

			double curRandX = 0, curRandY = 0;
			while(true){
				// Math.floor(random*38)*20 yields x from 40 to 780, every column of the grid. On the
				// y axis, 28 steps give 40 to 580.
				curRandX = startX+Math.floor(Math.random()*((width-startX)/cellSize))*cellSize;
				curRandY = startY+Math.floor(Math.random()*((height-startY)/cellSize))*cellSize;
				// A spot equal to the current food or on any snake cell is drawn again; the new
				// head already sits on the current food.
				if((curRandX==Math.ceil(foodPoint[0].getX()) && curRandY==Math.ceil(foodPoint[0].getY())) ||
					curRandX>=Math.ceil(width) || curRandY>=Math.ceil(height)){
					continue;
                }
				
				boolean isOk = true;
				for(JIGElement curNode:snake){
					if(curRandX==Math.ceil(curNode.getPoints()[0].getX()) && curRandY==Math.ceil(curNode.getPoints()[0].getY())){
						isOk = false;
						break;
					}
				}
				if(isOk){
					food.setPoints(new Point2D[]{new Point2D.Double(curRandX, curRandY), new Point2D.Double(curRandX+cellSize, curRandY+cellSize)});
					break;
				}
			}
		}else{
			// With no food eaten, the tail leaves both the list and the panel, so the length stays
			// the same after the head was added.
			mainPanel.removeElement(snake.removeFirst());
		}
		
		// hit border
		if(headerPoint[0].getX()<startX-cellSize/2 || headerPoint[0].getY()<startY-cellSize/2 ||
			headerPoint[1].getX()>width+cellSize/2 || headerPoint[1].getY()>height+cellSize/2){
			// With the half-cell margin, the snake dies when it moves left from x 40 (20 < 30) or
			// right from x 780 (bottom-right 820 > 810).
			gameOver("Hit Border...");
		}
	}
	
	/**
	 * Appends the cell to the snake, making it the head, and puts it first in the panel's element
	 * list, as is done for the food.
	 */
	private void addNode(double startX, double startY, double endX, double endY){
		JIGElement curNode = new JIGElement();
		curNode.setElementType(JIGConstants.ElementType.Rectangle);
		curNode.setFillColor(curNodeColor);
		curNode.setPoints(new Point2D[]{new Point2D.Double(startX,startY), new Point2D.Double(endX, endY)});
		
		snake.add(curNode);
		mainPanel.addFirstElement(curNode);
	}
	
	private void gameOver(String info){
		// The modal dialog is shown from the timer's thread, which blocks that thread until the
		// dialog is dismissed.
		JOptionPane.showMessageDialog(null, "Game Over!\n"+info+"\n End with Snake Len: ["+snake.size()+"].");
		curJf.dispose();
		
		timer.cancel();
	}
	
	public static void main(String[] args){
		GreedySnakeMainWindows mw = new GreedySnakeMainWindows();
		mw.start();
	}
}

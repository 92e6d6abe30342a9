/*
 * Runs a sliding-tile puzzle: the bitmap is cut into a side-by-side grid of TileView children,
 * with the top-left cell left as the gap, and each tap slides the tiles between the tapped cell
 * and the gap one step toward it. The tiles list, emptyRect and emptyLocation are the shared state
 * that every move reads and updates. The animating flag blocks touches while a slide is running.
 * Call setBitmap and setDifficulty first. The first onDraw then calls initPuzzle and
 * shufflePuzzle, because the view only has a size after layout. onLayout later recomputes every
 * rect, and PuzzleListener reports moves, swipes and a solved puzzle.
 */
package com.cyritix.jigsawpuzzleanimals.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.cyritix.jigsawpuzzleanimals.R;
import com.cyritix.jigsawpuzzleanimals.model.Difficulty;
import com.cyritix.jigsawpuzzleanimals.model.Tile;

import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;

public class PuzzleView extends RelativeLayout {

	private static final int ANIMATION_DURATION = 250;

	private ArrayList<TileView> tiles;
	private Bitmap bitmap;
	private Difficulty difficulty = Difficulty.EASY;
	
	private boolean inited = false;
	private boolean animating = false;
	private boolean finishMode = false;

	/**
	 * Pixel rect and grid cell of the gap, which shift each time tiles slide into it.
	 */
	private Rect emptyRect;
	private Point emptyLocation;

	/**
	 * Static, so setFinishModeEnabled changes it for every PuzzleView instance at once.
	 */
	private static int LINE_THICKNESS = 4; //pixels
	private Paint linePaint;
	private Rect drawRect;
	
	private PuzzleListener listener;
	
	public PuzzleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Setting a background also makes this ViewGroup run onDraw, which builds the puzzle and
		// draws the grid lines.
		setBackgroundColor(Color.WHITE);
		linePaint = new Paint();
		linePaint.setColor(getContext().getResources().getColor(R.color.gray));
		drawRect = new Rect();
	}

	public void setPuzzleListener(PuzzleListener listener) {
		this.listener = listener;
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}

	//initializing puzzle (dividing bitmap to pieces)
	public void initPuzzle() {
		// Skipped in the layout editor, where no bitmap is available.
		if(!isInEditMode()) {
			if(bitmap == null) throw new RuntimeException("No bitmap is set for puzzle view");
			if(difficulty == null) throw new RuntimeException("No difficulty is set for puzzle view");
			
			removeAllViews();
			tiles = new ArrayList<TileView>();
			int THICKNESS = finishMode? 0 : LINE_THICKNESS;
			
			// Cell size after removing the lines between cells, e.g. width 400, side 3, thickness
			// 4: (400 - 8) / 3 = 130, so column 1 spans x 134 to 264.
			int tileW = (bitmap.getWidth() - ((difficulty.getSide() - 1) * THICKNESS)) / difficulty.getSide();
			int tileH = (bitmap.getHeight() - ((difficulty.getSide() - 1) * THICKNESS)) / difficulty.getSide();
			
			int viewW = (getWidth() - ((difficulty.getSide() - 1) * THICKNESS)) / difficulty.getSide();
			int viewH = (getHeight() - ((difficulty.getSide() - 1) * THICKNESS)) / difficulty.getSide();
			
			for(int i = 0; i < difficulty.getSide(); i++) {
				for(int j = 0; j < difficulty.getSide(); j++) {
					
					Tile tile = new Tile(new Rect((tileW + THICKNESS) * i, (tileH + THICKNESS) * j, 
							(tileW + THICKNESS) * i + tileW, (LINE_THICKNESS + tileH) * j + tileH));
					tile.setLocation(new Point(i, j));
					tile.setDstRect(new Rect((viewW + THICKNESS) * i, (viewH + THICKNESS) * j, 
							(viewW + THICKNESS) * i + viewW, (LINE_THICKNESS + viewH) * j + viewH));
					tile.setOriginalLocation(tile.getLocation());

					// Only the top-left cell becomes the gap. In finish mode no tile is empty, so
					// the picture shows whole.
					if(tile.getLocation().equals(0, 0) && (!finishMode)) tile.setEmpty(true);
					
					TileView tileView = new TileView(getContext(), tile, bitmap);
					tiles.add(tileView);
					addView(tileView);
					
					if(tile.isEmpty()) {
						emptyRect = tile.getDstRect();
						emptyLocation = tile.getLocation();
					}
				}
			}
			inited = true;
		}
	}
	
	/**
	 * Recomputes pixel rects from each tile's current grid location at the new view size. It needs
	 * initPuzzle to have filled tiles, which is why onLayout checks inited first.
	 */
	public void relayoutPuzzle() {
		int viewW = (getWidth() - ((difficulty.getSide() - 1) * LINE_THICKNESS)) / difficulty.getSide();
		int viewH = (getHeight() - ((difficulty.getSide() - 1) * LINE_THICKNESS)) / difficulty.getSide();
		
		emptyRect = new Rect(emptyLocation.x * (LINE_THICKNESS + viewW), emptyLocation.y * (LINE_THICKNESS + viewH), 
				emptyLocation.x * (LINE_THICKNESS + viewW) + viewW, emptyLocation.y * (LINE_THICKNESS + viewH) + viewH);
		
		for(TileView tileView : tiles) {
			int i = tileView.getTile().getLocation().x;
			int j = tileView.getTile().getLocation().y;
			tileView.getTile().setDstRect(new Rect((LINE_THICKNESS + viewW) * i, (LINE_THICKNESS + viewH) * j, 
					(LINE_THICKNESS + viewW) * i + viewW, (LINE_THICKNESS + viewH) * j + viewH));
			tileView.invalidate();
		}
		invalidate();
	}
	
	//shuffling puzzle
	public void shufflePuzzle() {
		// Simulated taps at random points, with no animation and no solution check. Each
		// successful one still calls onActionPerformed on the listener.
		Random random = new Random(UUID.randomUUID().getLeastSignificantBits() + UUID.randomUUID().getMostSignificantBits());
		int moves = random.nextInt(1000);
		// Gives 300 to 399 moves for draws under 100, otherwise 100 to 999; e.g. a draw of 42
		// becomes 342.
		if(moves < 100) moves += 300;
		while(moves > 0) {
			if(moveTileInCoords(random.nextInt(getWidth()), random.nextInt(getHeight()), false, false)) {
			}
			moves--;
		}
		// The empty TileView never changes location, because getTileAtCoords skips it, so it stays
		// drawn over cell (0,0). Taps continue until the gap is back there too.
		while (!emptyLocation.equals(0, 0)) {
			moveTileInCoords(random.nextInt(getWidth()), random.nextInt(getHeight()), false, false);
		}
		animateTilesArrival();
	}

	/**
	 * Each tile jumps one cell width or height off its place, then slides back. Left-column tiles
	 * start to the right and right-column tiles start to the left. Middle columns start below the
	 * top row or above the bottom row, and interior tiles get a zero offset.
	 */
	private void animateTilesArrival() {
		for(TileView tileView : tiles) {
			Tile tile = tileView.getTile();
			Rect dst = new Rect(tile.getDstRect());
			int max = difficulty.getSide() - 1;
			int dx = 0, dy = 0;
			if(tile.getLocation().x == 0 || tile.getLocation().x == max) {
				if(tile.getLocation().x == 0) {
					dx = dst.width();
				} else {
					dx = -dst.width();
				}
			} else {
				if(tile.getLocation().y == 0 || tile.getLocation().y == max) {
					if(tile.getLocation().y == 0) {
						dy = dst.height();
					} else {
						dy = -dst.height();
					}
				}
			}
			dst.offset(dx, dy);
			moveTileToDst(tileView, dst, tile.getLocation(), false, false);
			Rect dst1 = new Rect(dst);
			dst1.offset(-dx, -dy);
			moveTileToDst(tileView, dst1, tile.getLocation(), true, false);
		}
	}
	
	/**
	 * Finish mode draws the full picture with no lines or gap and ignores touches.
	 */
	public void setFinishModeEnabled(boolean enabled) {
		this.finishMode = enabled;
		if(enabled) LINE_THICKNESS = 0;
		else LINE_THICKNESS = 4;
		// Forces onDraw to rebuild the puzzle; it is reshuffled only outside finish mode.
		inited = false;
		postInvalidate();
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if(this.inited) {
			relayoutPuzzle();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(!isInEditMode()) {
			// The first draw after a reset builds and shuffles the puzzle, because
			// getWidth()/getHeight() are only set after layout. A finished puzzle stays whole.
			if(!inited) {
				initPuzzle();
				if(!finishMode) shufflePuzzle();
			}
			
			// Grid lines fill the thickness gaps between cells, e.g. canvas 400, side 3, thickness
			// 4: w = 130, so vertical lines cover x 130 to 134 and 264 to 268. A thickness of 0
			// gives zero-width rects.
			int w = (canvas.getWidth() - ((difficulty.getSide() - 1) * LINE_THICKNESS)) / difficulty.getSide();
			int h = (canvas.getHeight() - ((difficulty.getSide() - 1) * LINE_THICKNESS)) / difficulty.getSide();
			for(int i = 0; i < difficulty.getSide() - 1; i++) {
				drawRect.set((LINE_THICKNESS + w) * i + w, 0, 
						(LINE_THICKNESS + w)* i + w + LINE_THICKNESS, canvas.getHeight());
				canvas.drawRect(drawRect, linePaint);
				drawRect.set(0, (LINE_THICKNESS + h) * i + h,
						canvas.getWidth(), (LINE_THICKNESS + h) * i + h + LINE_THICKNESS);
				canvas.drawRect(drawRect, linePaint);
			}
		}
	}
	
//	puzzle logic below 
	
	private enum Direction {
		X_NEG, X_POS, Y_NEG, Y_POS;
		
		/**
		 * Returns null when the points share neither row nor column. Equal points give X_POS,
		 * whose loop then adds nothing.
		 */
		public static Direction fromCoords(Point start, Point stop) {
			if(start.y == stop.y) {
				return start.x > stop.x? X_NEG : X_POS;
			}
			if(start.x == stop.x) {
				return start.y > stop.y? Y_NEG : Y_POS;
			}
			return null;
		}
	}
	
	/**
	 * Returns true only if a line of tiles slid. A tap on the gap cell or off its row and column
	 * yields an empty list and returns false.
	 */
	private boolean moveTileInCoords(int x, int y, boolean animate, boolean checkSolution) {
		if(emptyLocation != null && emptyRect != null) {
			ArrayList<TileView> selectedTiles = new ArrayList<TileView>();
			//finding out what tile user tapped on
			for(TileView tile : tiles) {
				if(tile.getTile().getDstRect().contains(x, y)) {
					ArrayList<TileView> tilesToSwap = getTilesFromPosition(tile.getTile().getLocation(), emptyLocation);
					if(tilesToSwap.size() == 0) {
						return false;
					} else {
						// Example: gap at (3,1), tap at (1,1). The list is [(1,1), (2,1)], so
						// (1,1) moves to (2,1), (2,1) moves to (3,1), and (1,1) becomes the gap.
						Rect oldEmptyRect = new Rect(emptyRect);
						Point oldEmptyLocation = new Point(emptyLocation);
						//moving old empty tile
						emptyRect = new Rect(tilesToSwap.get(0).getTile().getDstRect());
						emptyLocation = new Point(tilesToSwap.get(0).getTile().getLocation());

						// Ascending order matters: tile i reads tile i+1's position before tile
						// i+1 has moved. Only the last tile passes checkSolution, so the check and
						// onTileSwiped happen once per gesture.
						for(int i = 0; i < tilesToSwap.size(); i++) {
							if(i < (tilesToSwap.size() - 1)) {
								Tile dstTile = tilesToSwap.get(i + 1).getTile();
								moveTileToDst(tilesToSwap.get(i), new Rect(dstTile.getDstRect()), new Point(dstTile.getLocation()), animate, false);
							} else {
								moveTileToDst(tilesToSwap.get(i), new Rect(oldEmptyRect), new Point(oldEmptyLocation), animate, true);
							}
						}
						if(listener != null) listener.onActionPerformed(); 
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Collects tiles from start up to, but not including, stop, ordered from start toward stop.
	 */
	private ArrayList<TileView> getTilesFromPosition(Point start, Point stop) {
		Direction direction = Direction.fromCoords(start, stop);
		ArrayList<TileView> result = new ArrayList<TileView>();
		if(direction != null) {
			switch (direction) {
			case X_POS:
				for(int i = start.x; i < stop.x; i++) {
					result.add(getTileAtCoords(i, start.y));
				}
				break;
			case X_NEG:
				for(int i = start.x; i > stop.x; i--) {
					result.add(getTileAtCoords(i, start.y));
				}
				break;
			case Y_POS:
				for(int i = start.y; i < stop.y; i++) {
					result.add(getTileAtCoords(start.x, i));
				}
				break;
			case Y_NEG:
				for(int i = start.y; i > stop.y; i--) {
					result.add(getTileAtCoords(start.x, i));
				}
				break;
			}
		}
		return result;
	}
	
	private TileView getTileAtCoords(int x, int y) {
		for(TileView tileView : tiles) {
			// The empty tile is skipped, so it is never moved as part of a slide.
			if(tileView.getTile().getLocation().equals(x, y) && !tileView.getTile().isEmpty()) {
				return tileView;
			}
		}
		return null;
	}
	
	private void moveTileToDst(TileView tile, Rect dst, Point location, boolean animate, boolean checkSolution) {
		if(!animate) {
			setDstToTile(tile, dst, location);
			return;
		}
		// The new rect is set before the animation starts, and the animation runs from old minus
		// new back to zero. The view therefore appears to slide from its old spot into the new
		// one.
		TranslateAnimation animation = new TranslateAnimation(
				tile.getTile().getDstRect().left - dst.left, 0, tile.getTile().getDstRect().top - dst.top, 0);
		animation.setDuration(ANIMATION_DURATION);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				animating = false;
				if(checkSolution) checkSolution();
			}
		});
		tile.getTile().setDstRect(new Rect(dst));
		tile.getTile().setLocation(new Point(location));
		// Keeps the sliding tile drawn above the tiles it passes over.
		tile.bringToFront();
		animating = true;
		tile.startAnimation(animation);
		if(listener != null && animate && checkSolution) {
			listener.onTileSwiped();
		}
	}
	
	/**
	 * The solution is reported when every tile is in its original position. This runs once a
	 * gesture's last tile has ended its animation.
	 */
	private void checkSolution() {
		for(TileView tile : tiles) {
			if(!tile.getTile().isPositionOriginal()) {
				return;
			}
		}
		if(listener != null) {
			listener.onSolutionFound();
		}
	}
	
	private void setDstToTile(TileView tile, Rect dst, Point location) {
		tile.getTile().setDstRect(dst);
		tile.getTile().setLocation(location);
		tile.invalidate();
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch event, not just a down event, can trigger a slide. Returning true keeps the
		// rest of the gesture coming here.
		if(!animating && !finishMode) moveTileInCoords((int)event.getX(), (int)event.getY(), true, true);
		return true;
	}
	
	public void setDifficulty(Difficulty difficulty) {
		this.difficulty = difficulty;
	}
	
	public Difficulty getDifficulty() {
		return difficulty;
	}
	
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		// Also clears inited, so the next draw rebuilds and reshuffles the puzzle with the new
		// bitmap.
		setFinishModeEnabled(false);
	}
	
	public interface PuzzleListener {
		public void onSolutionFound();
		public void onActionPerformed();
		public void onTileSwiped();
	}
}

/*
 * Draws one puzzle piece: the tile's source region of the shared bitmap, scaled into the tile's
 * destination rect. PuzzleView moves a piece by changing that rect and invalidating the view.
 */
package com.cyritix.jigsawpuzzleanimals.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.cyritix.jigsawpuzzleanimals.model.Tile;

public class TileView extends View {
	
	private Paint emptyTilePaint = new Paint();
	{
		// Draws the gap tile semi-transparent.
		emptyTilePaint.setAlpha(100);
	}
	private Paint normalTilePaint = new Paint();
	
	private Tile tile;
	private Bitmap bitmap;
	
	public TileView(Context context, Tile tile, Bitmap bitmap) {
		super(context);
		
		this.tile = tile;
		this.bitmap = bitmap;
	}
	
	public void setTile(Tile tile) {
		this.tile = tile;
	}
	
	public Tile getTile() {
		return tile;
	}
	
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(tile == null || bitmap == null) return;
		if(tile.isEmpty()) canvas.drawColor(Color.TRANSPARENT);
		// Draws at the destination rect's coordinates rather than at the view's own origin.
		canvas.drawBitmap(bitmap, tile.getSrcRect(), tile.getDstRect(), tile.isEmpty()?emptyTilePaint:normalTilePaint);
	}

}

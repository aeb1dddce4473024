package com.klg.jclass.table;

import javax.swing.JTable;

/**
 * Stand-in for the commercial table that ToolTipsTable extends; no registry serves it. It is a
 * plain JTable with the one member the project calls: the cell under a point.
 */
public class JCTable extends JTable {

	/** A cell's row and column; -1 where the point lies outside the rows or columns. */
	public static class Position {
		public final int row;
		public final int column;

		Position(int row, int column) {
			this.row = row;
			this.column = column;
		}
	}

	public Position XYToCell(int x, int y) {
		java.awt.Point p = new java.awt.Point(x, y);
		return new Position(rowAtPoint(p), columnAtPoint(p));
	}
}

package schema

import sqlite.Database

/**
 * A table's layout: its columns, foreign keys and indices.
 */
data class TableSpec(
    val name: String,
    val columns: Map<String, ColumnSpec>,
    val foreignKeys: Set<ForeignKeySpec>,
    val indices: Set<IndexSpec>,
) {
    companion object {
        /**
         * Reads the layout the database holds for [name]; a missing table gives an empty layout.
         * Only indices created by CREATE INDEX count, not SQLite's automatic ones.
         */
        @JvmStatic
        fun load(db: Database, name: String): TableSpec {
            val columns = HashMap<String, ColumnSpec>()
            // notnull is quoted because it is an SQL keyword.
            db.query("SELECT name, type, \"notnull\", dflt_value, pk FROM pragma_table_info(?)", name).use {
                while (it.moveToNext()) {
                    // The selected columns are 0 name, 1 type, 2 notnull, 3 dflt_value and 4 pk.
                    // pk is the 1-based position in the primary key, 0 outside it, and the origin
                    // is always 1 here.
                    columns[it.getString(0)] = ColumnSpec(it.getInt(4), it.getString(0), it.getString(1),
                        it.getString(3), it.getInt(2) != 0, 1)
                }
            }
            // A key spans the rows that share its id, its columns in seq order.
            val keyRows = ArrayList<List<String>>()
            db.query("SELECT id, \"table\", on_delete, on_update, \"from\", \"to\" FROM pragma_foreign_key_list(?) ORDER BY id, seq", name).use {
                while (it.moveToNext()) keyRows.add(List(6) { column -> it.getString(column) })
            }
            // Rows are grouped by the id string, keeping their seq order. For a two-column key
            // with rows (0, t, …, a, x) and (0, t, …, b, y), the table and actions come from the
            // first row, and the columns become [a, b] and [x, y].
            val foreignKeys = keyRows.groupBy { it[0] }.values.mapTo(HashSet()) { rows ->
                ForeignKeySpec(rows[0][1], rows[0][2], rows[0][3], rows.map { it[4] }, rows.map { it[5] })
            }
            val indices = HashSet<IndexSpec>()
            // origin 'c' keeps indices made by CREATE INDEX and skips the ones SQLite builds for
            // UNIQUE and PRIMARY KEY constraints.
            db.query("SELECT name, \"unique\" FROM pragma_index_list(?) WHERE origin = 'c'", name).use {
                while (it.moveToNext()) {
                    val index = it.getString(0)
                    val indexColumns = ArrayList<String>()
                    // This inner query runs while the outer cursor is still open, and seqno order
                    // gives the index's column order.
                    db.query("SELECT name FROM pragma_index_info(?) ORDER BY seqno", index).use { info ->
                        while (info.moveToNext()) indexColumns.add(info.getString(0))
                    }
                    indices.add(IndexSpec(index, indexColumns, it.getInt(1) != 0))
                }
            }
            return TableSpec(name, columns, foreignKeys, indices)
        }
    }
}

/**
 * A column: its place in the primary key (0 when outside it), name, declared type, default and
 * NOT NULL flag; [origin] tells where the layout was read from.
 */
data class ColumnSpec(
    val pkPosition: Int,
    val name: String,
    val type: String,
    val defaultValue: String?,
    val notNull: Boolean,
    val origin: Int,
)

data class ForeignKeySpec(
    val referenceTable: String,
    val onDelete: String,
    val onUpdate: String,
    val columns: List<String>,
    val referenceColumns: List<String>,
)

data class IndexSpec(val name: String, val columns: List<String>, val unique: Boolean)

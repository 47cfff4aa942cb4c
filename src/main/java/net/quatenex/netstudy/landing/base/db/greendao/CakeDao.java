/*
 * Maps Cake rows to and from the CAKE table for greenDAO and relies on EntityDao for key handling.
 * createTable builds the table. bindValues writes an entity's fields to statement slots 1–5 in
 * column order, and both readEntity forms read the same five columns starting at a cursor offset.
 */
package net.quatenex.netstudy.landing.base.db.greendao;

import android.database.Cursor;

import net.quatenex.netstudy.landing.base.db.greendao.cake.Cake;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Stored HTTP cakes (cookies): name, value, expires (epoch ms), domain.
 */
public class CakeDao extends EntityDao<Cake> {
    public static final String TABLENAME = "CAKE";

    /**
     * Property ordinals 0–4 must match the column order in createTable and the offsets used in
     * readEntity; changing one without the others makes fields read from the wrong columns.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Value = new Property(2, String.class, "value", false, "VALUE");
        public final static Property Expires = new Property(3, Long.class, "expires", false, "EXPIRES");
        public final static Property Domain = new Property(4, String.class, "domain", false, "DOMAIN");
    }

    public CakeDao(DaoConfig config, DaoSession session) {
        super(config, session);
    }

    static void createTable(Database db) {
        // IF NOT EXISTS makes a repeated call harmless; _id autoincrements, so an entity inserted
        // with a null id gets its key through updateKeyAfterInsert.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"CAKE\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \"NAME\" TEXT, \"VALUE\" TEXT, \"EXPIRES\" INTEGER, \"DOMAIN\" TEXT)");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, Cake e) {
        // Cleared first because a reused statement would otherwise keep an earlier entity's value
        // in any slot this entity leaves unbound; an unbound slot is written as NULL.
        stmt.clearBindings();
        if (e.getId() != null) stmt.bindLong(1, e.getId());
        if (e.getName() != null) stmt.bindString(2, e.getName());
        if (e.getValue() != null) stmt.bindString(3, e.getValue());
        if (e.getExpires() != null) stmt.bindLong(4, e.getExpires());
        if (e.getDomain() != null) stmt.bindString(5, e.getDomain());
    }

    @Override
    protected Cake readEntity(Cursor c, int o) {
        // o is where this entity's columns start in the row; with o = 0, name is column 1 and
        // domain is column 4.
        return new Cake(longOrNull(c, o), stringOrNull(c, o + 1), stringOrNull(c, o + 2), longOrNull(c, o + 3), stringOrNull(c, o + 4));
    }

    @Override
    protected void readEntity(Cursor c, Cake e, int o) {
        e.setId(longOrNull(c, o));
        e.setName(stringOrNull(c, o + 1));
        e.setValue(stringOrNull(c, o + 2));
        e.setExpires(longOrNull(c, o + 3));
        e.setDomain(stringOrNull(c, o + 4));
    }

    @Override
    protected Long getKey(Cake e) {
        return e == null ? null : e.getId();
    }

    @Override
    protected void setKey(Cake e, Long id) {
        e.setId(id);
    }
}

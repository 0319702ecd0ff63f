/*
 * Maps plain objects to SQLite rows by reflection. create hands out instances over one shared
 * SQLiteOpenHelper, table issues CREATE TABLE IF NOT EXISTS for a class the first time it is used,
 * columns picks the mapped fields, and toValues and read convert values on the way in and out. The
 * set of created table names is static, shared by every instance and cleared whenever a new helper
 * is built. The helper's onCreate and onUpgrade do nothing, so the schema is only what table
 * creates, and a field added to a class later gets no column in an existing table.
 */
package com.ixdetec.baseframe;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A small ORM over one SQLite file: a table per class (named after the class), a column per simple
 * field (String, int, float, boolean as 1/0, Date as millis) and an "id" INTEGER PRIMARY KEY.
 * Where-clauses are used as given; values are bound as parameters.
 */
public class KJDB {

	/**
	 * Rebuilt in create when absent or when create is called with a different application context.
	 */
	private static SQLiteOpenHelper helper;
	private static Context helperContext;
	/**
	 * Names of tables already ensured through the current helper; guarded by synchronizing on the
	 * set itself.
	 */
	private static final Set<String> tables = new HashSet<String>();
	/**
	 * Only fields of exactly these types become columns; boxed types such as Integer are not
	 * listed, so such fields are skipped.
	 */
	private static final List<Class<?>> TYPES = Arrays.<Class<?>>asList(String.class, Date.class,
			boolean.class, int.class, float.class);

	private final SQLiteDatabase db;

	private KJDB(SQLiteDatabase db) {
		this.db = db;
	}

	/** Every call shares one helper and one database file. */
	public static synchronized KJDB create(Context context) {
		Context app = context.getApplicationContext();
		// A new helper clears the table cache so each table is ensured again in the new database.
		if (helper == null || helperContext != app) {
			helper = new SQLiteOpenHelper(app, "bqmm.db", null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
			helperContext = app;
			tables.clear();
		}
		return new KJDB(helper.getWritableDatabase());
	}

	public void save(Object entity) {
		ContentValues values = toValues(entity);
		int id = getId(entity);
		// An id of 0 or less, or no id field at all, leaves the column out so AUTOINCREMENT
		// assigns one; that generated id is not written back to the entity. A positive id is
		// inserted as given, and insert returns -1 if a row with that id exists.
		if (id > 0) {
			values.put("id", id);
		}
		db.insert(table(entity.getClass()), null, values);
	}

	public void saveAll(List<?> entities) {
		for (Object entity : entities) {
			save(entity);
		}
	}

	public void update(Object entity) {
		// Matches on the entity's current id; without an id field that is id 0.
		db.update(table(entity.getClass()), toValues(entity), "id=?",
				new String[] { String.valueOf(getId(entity)) });
	}

	public void delete(Object entity) {
		db.delete(table(entity.getClass()), "id=?", new String[] { String.valueOf(getId(entity)) });
	}

	public void deleteByWhere(Class<?> clazz, String where) {
		// where goes to SQLite as it stands with no bound arguments; null deletes every row of the
		// table.
		db.delete(table(clazz), where, null);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.rawQuery("SELECT * FROM " + table(clazz)
				+ (where == null ? "" : " WHERE " + where) + " ORDER BY id", null);
		// Indexed by cursor column position, so each row is filled in one pass over its columns.
		Field[] fields = new Field[cursor.getColumnCount()];
		for (Field field : columns(clazz)) {
			fields[cursor.getColumnIndex(field.getName())] = field;
		}
		// id gets its own slot because columns excludes the id field.
		fields[cursor.getColumnIndex("id")] = idField(clazz);
		try {
			while (cursor.moveToNext()) {
				// Each row needs a no-argument constructor; reflective failures are rethrown as
				// RuntimeException, and the cursor is closed either way.
				T entity = clazz.getDeclaredConstructor().newInstance();
				for (int i = 0; i < fields.length; i++) {
					// A NULL column leaves the field at whatever the constructor set.
					if (fields[i] != null && !cursor.isNull(i)) {
						fields[i].set(entity, read(cursor, i, fields[i].getType()));
					}
				}
				list.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	/** Creates the class's table on first use and returns its name. */
	private String table(Class<?> clazz) {
		String name = clazz.getSimpleName();
		synchronized (tables) {
			if (!tables.contains(name)) {
				StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
						.append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
				for (Field field : columns(clazz)) {
					Class<?> type = field.getType();
					// String becomes TEXT, float REAL, and Date, boolean and int INTEGER.
					sql.append(", ").append(field.getName()).append(type == String.class ? " TEXT"
							: type == float.class ? " REAL" : " INTEGER");
				}
				db.execSQL(sql.append(")").toString());
				tables.add(name);
			}
		}
		return name;
	}

	private static List<Field> columns(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		// Walks up the class hierarchy, so inherited fields become columns too; static, transient
		// and id fields are skipped.
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && TYPES.contains(field.getType())
						&& !"id".equals(field.getName())) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}

	private static Field idField(Class<?> clazz) {
		// Takes the first field named id found walking up; getId casts its value to Number, so it
		// must be a numeric type.
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField("id");
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		return null;
	}

	private static int getId(Object entity) {
		Field field = idField(entity.getClass());
		try {
			Number id = field == null ? null : (Number) field.get(entity);
			// A missing id field and a null id both yield 0.
			return id == null ? 0 : id.intValue();
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static ContentValues toValues(Object entity) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : columns(entity.getClass())) {
				Object value = field.get(entity);
				// Only String and Date fields can be null here, since the other mapped types are
				// primitives.
				if (value == null) {
					values.putNull(field.getName());
				} else if (value instanceof Boolean) {
					// Booleans are stored as 1/0 and Dates as epoch milliseconds, matching what
					// read turns back into fields.
					values.put(field.getName(), (Boolean) value ? 1 : 0);
				} else if (value instanceof Date) {
					values.put(field.getName(), ((Date) value).getTime());
				} else if (value instanceof Float) {
					values.put(field.getName(), (Float) value);
				} else if (value instanceof Integer) {
					values.put(field.getName(), (Integer) value);
				} else {
					// The only mapped type left at this point is String.
					values.put(field.getName(), value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return values;
	}

	private static Object read(Cursor cursor, int i, Class<?> type) {
		if (type == String.class) {
			return cursor.getString(i);
		} else if (type == boolean.class) {
			return cursor.getInt(i) != 0;
		} else if (type == Date.class) {
			return new Date(cursor.getLong(i));
		} else if (type == int.class) {
			return cursor.getInt(i);
		}
		// Every other mapped type has been handled, so what remains is float.
		return cursor.getFloat(i);
	}
}

// Stand-in for libGDX's Skin (engine): resources by type and name, atlas regions, styles read from Skin JSON.
package unnamed;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Skin {
    private final Map<Class<?>, Map<String, Object>> resources = new HashMap<>();

    /** add(name, resource, type) */
    public void a(String name, Object resource, Class<?> type) {
        resources.computeIfAbsent(type, t -> new HashMap<>()).put(name, resource);
    }

    /** addRegions */
    public void a(TextureAtlas atlas) {
        // The region index is ignored, so indexed regions overwrite one another; libGDX appends an
        // underscore and the index to the name.
        for (TextureAtlas.AtlasRegion region : atlas.getRegions()) a(region.name, region, TextureRegion.class);
    }

    /** get(type) for the name "default" */
    public <T> T a(Class<T> type) {
        return a("default", type);
    }

    /** get(name, type); a missing name fails */
    public <T> T a(String name, Class<T> type) {
        Map<String, Object> named = resources.get(type);
        Object resource = named == null ? null : named.get(name);
        if (resource == null) throw new RuntimeException("No " + type.getName() + " registered with name: " + name);
        return type.cast(resource);
    }

    /** getFont */
    public BitmapFont a(String name) {
        return a(name, BitmapFont.class);
    }

    public BitmapFont getFont(String name) {
        return a(name);
    }

    /** getRegion */
    public TextureRegion b(String name) {
        return a(name, TextureRegion.class);
    }

    public TextureRegion getRegion(String name) {
        return b(name);
    }

    /** getDrawable: a registered drawable, else one made from the region of that name */
    public Drawable f(String name) {
        Map<String, Object> named = resources.get(Drawable.class);
        if (named != null && named.containsKey(name)) return (Drawable) named.get(name);
        // This is always a plain region drawable, whereas libGDX returns a NinePatchDrawable for
        // an atlas region with split data.
        Drawable drawable = new TextureRegionDrawable(b(name));
        a(name, drawable, Drawable.class);
        return drawable;
    }

    public Drawable getDrawable(String name) {
        return f(name);
    }

    /** dispose */
    public void c() {
    }

    /** load: reads the styles of a libGDX Skin JSON file (class name -> style name -> fields) */
    @SuppressWarnings("unchecked")
    public void a(FileHandle file) {
        Map<String, Object> json = (Map<String, Object>) new Json(file.readString()).value();
        for (Map.Entry<String, Object> byClass : json.entrySet()) {
            Class<?> type;
            try {
                type = Class.forName(byClass.getKey());
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(file + ": unknown class " + byClass.getKey(), e);
            }
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) byClass.getValue()).entrySet())
                a(entry.getKey(), read(type, entry.getValue(), file + ": " + entry.getKey()), type);
        }
    }

    @SuppressWarnings("unchecked")
    private Object read(Class<?> type, Object value, String where) {
        if (type == Color.class) {
            if (value instanceof String) return a((String) value, Color.class);
            Map<String, Object> c = (Map<String, Object>) value;
            return new Color(num(c, "r", 0), num(c, "g", 0), num(c, "b", 0), num(c, "a", 1));
        }
        // The font must already be added under that name; libGDX builds a BitmapFont from an
        // object naming its file.
        if (type == BitmapFont.class) return a((String) value, BitmapFont.class);
        if (type == Drawable.class) return f((String) value);
        if (type == float.class) return ((Number) value).floatValue();
        if (type == int.class) return ((Number) value).intValue();
        if (type == boolean.class || type == String.class) return value;
        try {
            Object style = type.getDeclaredConstructor().newInstance();
            for (Map.Entry<String, Object> field : ((Map<String, Object>) value).entrySet()) {
                Field f;
                try {
                    f = type.getField(field.getKey());
                } catch (NoSuchFieldException e) {
                    throw new RuntimeException(where + ": " + type.getName() + " has no field " + field.getKey());
                }
                f.set(style, read(f.getType(), field.getValue(), where + "." + field.getKey()));
            }
            return style;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(where + ": cannot make " + type.getName(), e);
        }
    }

    private static float num(Map<String, Object> map, String key, float otherwise) {
        Object v = map.get(key);
        return v == null ? otherwise : ((Number) v).floatValue();
    }

    /** A strict JSON reader: objects (in file order), arrays, strings, numbers, true/false/null. */
    private static class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                skip();
                if (s.charAt(i) == '}') { i++; return map; }
                do {
                    skip();
                    String key = (String) value();
                    skip();
                    expect(':');
                    map.put(key, value());
                    skip();
                } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != '}') throw error();
                return map;
            }
            if (c == '[') {
                java.util.List<Object> list = new java.util.ArrayList<>();
                i++;
                skip();
                if (s.charAt(i) == ']') { i++; return list; }
                do {
                    list.add(value());
                    skip();
                } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != ']') throw error();
                return list;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (i++; s.charAt(i) != '"'; i++) {
                    char ch = s.charAt(i);
                    if (ch == '\\') {
                        ch = s.charAt(++i);
                        if (ch == 'u') { ch = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16); i += 4; }
                        else if (ch == 'n') ch = '\n';
                        else if (ch == 't') ch = '\t';
                    }
                    b.append(ch);
                }
                i++;
                return b.toString();
            }
            for (String word : new String[] {"true", "false", "null"})
                if (s.startsWith(word, i)) { i += word.length(); return word.equals("null") ? null : Boolean.valueOf(word); }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            if (start == i) throw error();
            return Double.valueOf(s.substring(start, i));
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private void expect(char c) {
            if (s.charAt(i++) != c) throw error();
        }

        private RuntimeException error() {
            return new RuntimeException("Invalid JSON at character " + i);
        }
    }
}

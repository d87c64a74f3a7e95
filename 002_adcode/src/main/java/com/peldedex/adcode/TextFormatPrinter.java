/*
 * Prints a protobuf-lite style message as indented text by reflection. printMessage gathers the
 * message class's declared setters and its public no-argument has and get methods. It then walks
 * the getters in name order, since a TreeMap sorts them, and passes each field to printField.
 * printField spreads lists and maps into one entry per element, turns names into snake_case,
 * quotes and escapes strings and bytes, and recurses into nested messages and map entries two
 * spaces deeper. Extensions and unknown fields follow the regular fields.
 */
package com.peldedex.adcode;

import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class TextFormatPrinter {
    /**
     * Block of 80 spaces that appendIndent copies from in chunks.
     */
    public static final char[] SPACES = new char[80];

    static {
        Arrays.fill(SPACES, ' ');
    }

    public static void printMessage(MessageLite message, StringBuilder sb, int indent) {
        HashSet setters = new HashSet();
        HashMap hasMethods = new HashMap();
        TreeMap getMethods = new TreeMap();
        java.lang.reflect.Method[] declaredMethods = message.getClass().getDeclaredMethods();
        for(int i = 0; i < declaredMethods.length; ++i) {
            java.lang.reflect.Method method = declaredMethods[i];
            // Static methods and names shorter than three characters are ignored; setters are
            // recorded whatever their visibility or parameters.
            if(!Modifier.isStatic(method.getModifiers()) && method.getName().length() >= 3) {
                if(method.getName().startsWith("set")) {
                    setters.add(method.getName());
                }
                else if(Modifier.isPublic(method.getModifiers()) && method.getParameterTypes().length == 0) {
                    if(method.getName().startsWith("has")) {
                        hasMethods.put(method.getName(), method);
                    }
                    else if(method.getName().startsWith("get")) {
                        getMethods.put(method.getName(), method);
                    }
                }
            }
        }
        for(Object item: getMethods.entrySet()) {
            Map.Entry entry = (Map.Entry)item;
            String suffix = ((String)entry.getKey()).substring(3);
            // Repeated fields: getTagsList returning List prints each element as tags.
            // OrBuilderList getters and a bare getList fall through to the later checks.
            if(suffix.endsWith("List") && !suffix.endsWith("OrBuilderList") && !suffix.equals("List")) {
                java.lang.reflect.Method listGetter = (java.lang.reflect.Method)entry.getValue();
                if(listGetter != null && listGetter.getReturnType().equals(List.class)) {
                    TextFormatPrinter.printField(sb, indent, suffix.substring(0, suffix.length() - 4), GeneratedMessageLite.invokeOrDie(listGetter, message));
                    continue;
                }
            }
            // Map fields: a public, non-deprecated getLabelsMap returning Map prints each entry as
            // labels with key and value inside.
            if(suffix.endsWith("Map") && !suffix.equals("Map")) {
                java.lang.reflect.Method mapGetter = (java.lang.reflect.Method)entry.getValue();
                if(mapGetter != null && mapGetter.getReturnType().equals(Map.class)) {
                    if(!mapGetter.isAnnotationPresent(Deprecated.class) && Modifier.isPublic(mapGetter.getModifiers())) {
                        TextFormatPrinter.printField(sb, indent, suffix.substring(0, suffix.length() - 3), GeneratedMessageLite.invokeOrDie(mapGetter, message));
                        continue;
                    }
                }
            }
            // Other getters are printed only when the class declares a matching setter, so getters
            // without one are skipped.
            if(setters.contains("set" + suffix)) {
                // A "...Bytes" getter next to a plain getter of the same field is skipped
                if(suffix.endsWith("Bytes") && getMethods.containsKey("get" + suffix.substring(0, suffix.length() - 5))) {
                    continue;
                }
                java.lang.reflect.Method getter = (java.lang.reflect.Method)entry.getValue();
                java.lang.reflect.Method hasMethod = (java.lang.reflect.Method)hasMethods.get("has" + suffix);
                if(getter != null) {
                    Object value = GeneratedMessageLite.invokeOrDie(getter, message);
                    // Presence comes from the hasX method when one exists; otherwise the value is
                    // printed only when it is not a default value, so an int 0 without hasX is
                    // left out.
                    boolean hasValue = hasMethod == null ? !TextFormatPrinter.isDefaultValue(value) ? true : false : ((Boolean)GeneratedMessageLite.invokeOrDie(hasMethod, message)).booleanValue();
                    if(hasValue) {
                        TextFormatPrinter.printField(sb, indent, suffix, value);
                    }
                }
            }
        }
        // Extension entries are printed with a bracketed label built from each entry's key.
        if(message instanceof GeneratedMessageLite.ExtendableMessage) {
            Iterator extensionIterator = ((GeneratedMessageLite.ExtendableMessage)message).extensions.f();
            while(extensionIterator.hasNext()) {
                Object extension = extensionIterator.next();
                TextFormatPrinter.printField(sb, indent, "[" + ((GeneratedMessageLite.c)((Map.Entry)extension).getKey()).b + "]", ((Map.Entry)extension).getValue());
            }
        }
        UnknownFieldSetLite unknownFields = ((GeneratedMessageLite)message).unknownFields;
        if(unknownFields != null) {
            // For example, tag 26 prints as field 3.
            for(int i = 0; i < unknownFields.count; ++i) {
                int tag = unknownFields.tags[i];
                int ignored = WireFormat.a;
                // The field number is the tag without its three wire type bits
                TextFormatPrinter.printField(sb, indent, String.valueOf(tag >>> 3), unknownFields.objects[i]);
            }
        }
    }

    public static void printField(StringBuilder sb, int indent, String name, Object value) {
        // Lists and maps recurse per element with the same name and indent, so an empty list or
        // map prints nothing.
        if(value instanceof List) {
            for(Object element: ((List)value)) {
                TextFormatPrinter.printField(sb, indent, name, element);
            }
            return;
        }
        if(value instanceof Map) {
            for(Object mapEntry: ((Map)value).entrySet()) {
                TextFormatPrinter.printField(sb, indent, name, ((Map.Entry)mapEntry));
            }
            return;
        }
        sb.append('\n');
        TextFormatPrinter.appendIndent(indent, sb);
        if(!name.isEmpty()) {
            // CamelCase to snake_case: the first letter is lowercased and each later capital
            // becomes an underscore plus its lowercase, so PhoneNumber becomes phone_number and
            // URL becomes u_r_l.
            StringBuilder snakeName = new StringBuilder();
            snakeName.append(Character.toLowerCase(name.charAt(0)));
            for(int i = 1; i < name.length(); ++i) {
                char c = name.charAt(i);
                if(Character.isUpperCase(c)) {
                    snakeName.append("_");
                }
                snakeName.append(Character.toLowerCase(c));
            }
            name = snakeName.toString();
        }
        sb.append(name);
        // Strings are encoded as UTF-8 and escaped the same way as byte strings.
        if(value instanceof String) {
            sb.append(": \"").append(AdFlags.escapeBytes(ByteString.copyFromUtf8(((String)value)))).append('\"');
            return;
        }
        if(value instanceof ByteString) {
            sb.append(": \"").append(AdFlags.escapeBytes(((ByteString)value))).append('\"');
            return;
        }
        // Nested messages open a brace, print their fields two spaces deeper, and close on a new
        // line at the current indent.
        if(value instanceof GeneratedMessageLite) {
            sb.append(" {");
            TextFormatPrinter.printMessage(((MessageLite)value), sb, indent + 2);
            sb.append("\n");
            TextFormatPrinter.appendIndent(indent, sb);
            sb.append("}");
            return;
        }
        if(value instanceof Map.Entry) {
            sb.append(" {");
            TextFormatPrinter.printField(sb, indent + 2, "key", ((Map.Entry)value).getKey());
            TextFormatPrinter.printField(sb, indent + 2, "value", ((Map.Entry)value).getValue());
            sb.append("\n");
            TextFormatPrinter.appendIndent(indent, sb);
            sb.append("}");
            return;
        }
        // Any other value, such as a number, boolean or enum, is appended in its string form.
        sb.append(": ").append(value);
    }

    public static void appendIndent(int indent, StringBuilder sb) {
        // Indent is written in chunks of at most 80 spaces: 100 appends 80 then 20, and zero or
        // negative appends nothing.
        while(indent > 0) {
            int length = indent;
            char[] spaces = TextFormatPrinter.SPACES;
            if(indent > spaces.length) {
                length = spaces.length;
            }
            sb.append(spaces, 0, length);
            indent -= length;
        }
    }

    /**
     * Default means false, zero, an empty string or byte string, the message's own default
     * instance by identity, or an enum with ordinal 0; any other type is never default.
     */
    private static boolean isDefaultValue(Object value) {
        if(!(value instanceof Boolean)) {
            if(value instanceof Integer) {
                return ((int)(((Integer)value))) == 0;
            }
            if(value instanceof Float) {
                // Raw bits are compared, so -0.0 and NaN count as set and only +0.0 is default.
                return Float.floatToRawIntBits(((Float)value).floatValue()) == 0;
            }
            if(value instanceof Double) {
                return Double.doubleToRawLongBits(((Double)value).doubleValue()) == 0L;
            }
            if(value instanceof String) {
                return value.equals("");
            }
            if(value instanceof ByteString) {
                return value.equals(ByteString.EMPTY);
            }
            if(value instanceof MessageLite) {
                return value == ((MessageLite)value).getDefaultInstanceForType();
            }
            return value instanceof java.lang.Enum && ((java.lang.Enum)value).ordinal() == 0;
        }
        return !(((boolean)(((Boolean)value))));
    }
}

// Stand-in for Minecraft: reads SNBT text (as written by the tags' toString) into tags.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class TagParser {
    private static final Pattern INTEGER = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)");
    private static final Pattern DECIMAL = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern DECIMAL_WITH_POINT = Pattern.compile("[-+]?(?:[0-9]+[.]|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?",
            Pattern.CASE_INSENSITIVE);

    private final String text;
    private int pos;

    private TagParser(String text) {
        this.text = text;
    }

    /** parseTag: the whole text must be one compound. */
    public static CompoundTag m_129359_(String snbt) throws CommandSyntaxException {
        if (snbt == null) {
            throw new CommandSyntaxException("Expected '{' but found nothing");
        }
        TagParser parser = new TagParser(snbt);
        parser.skipWhitespace();
        if (parser.peek() != '{') {
            throw parser.error("Expected '{'");
        }
        CompoundTag tag = parser.readCompound();
        parser.skipWhitespace();
        if (parser.pos < snbt.length()) {
            throw parser.error("Unexpected trailing data");
        }
        return tag;
    }

    private Tag readValue() throws CommandSyntaxException {
        skipWhitespace();
        char c = peek();
        if (c == '{') {
            return readCompound();
        }
        if (c == '[') {
            // Only "[I;" is read as an array in this stub; Minecraft also reads "[B;" byte arrays
            // and "[L;" long arrays, which fail here as malformed lists.
            return text.startsWith("[I;", pos) ? readIntArray() : readList();
        }
        if (c == '"' || c == '\'') {
            return new StringTag(readQuoted());
        }
        String word = readBare();
        if (word.isEmpty()) {
            throw error("Expected value");
        }
        try {
            return typed(word);
        } catch (NumberFormatException e) {
            // out of range for its type: kept as text
            return new StringTag(word);
        }
    }

    private static Tag typed(String word) {
        if (word.equals("true") || word.equals("false")) {
            return new NumericTag(NumericTag.BYTE, word.equals("true") ? 1 : 0);
        }
        String body = word.substring(0, word.length() - 1);
        switch (Character.toLowerCase(word.charAt(word.length() - 1))) {
            case 'b':
                if (INTEGER.matcher(body).matches()) {
                    return new NumericTag(NumericTag.BYTE, Byte.parseByte(body));
                }
                break;
            case 's':
                if (INTEGER.matcher(body).matches()) {
                    return new NumericTag(NumericTag.SHORT, Short.parseShort(body));
                }
                break;
            case 'l':
                if (INTEGER.matcher(body).matches()) {
                    return new NumericTag(NumericTag.LONG, Long.parseLong(body));
                }
                break;
            case 'f':
                if (DECIMAL.matcher(body).matches()) {
                    return new NumericTag(NumericTag.FLOAT, Float.parseFloat(body));
                }
                break;
            case 'd':
                if (DECIMAL.matcher(body).matches()) {
                    return new NumericTag(NumericTag.DOUBLE, Double.parseDouble(body));
                }
                break;
            default:
                break;
        }
        if (INTEGER.matcher(word).matches()) {
            return new NumericTag(NumericTag.INT, Integer.parseInt(word));
        }
        if (DECIMAL_WITH_POINT.matcher(word).matches()) {
            return new NumericTag(NumericTag.DOUBLE, Double.parseDouble(word));
        }
        return new StringTag(word);
    }

    private CompoundTag readCompound() throws CommandSyntaxException {
        expect('{');
        CompoundTag compound = new CompoundTag();
        skipWhitespace();
        while (peek() != '}') {
            String key = peek() == '"' || peek() == '\'' ? readQuoted() : readBare();
            if (key.isEmpty()) {
                throw error("Expected key");
            }
            skipWhitespace();
            expect(':');
            compound.m_128365_(key, readValue());
            if (!separator()) {
                break;
            }
        }
        expect('}');
        return compound;
    }

    private ListTag readList() throws CommandSyntaxException {
        expect('[');
        ListTag list = new ListTag();
        skipWhitespace();
        while (peek() != ']') {
            int start = pos;
            Tag element = readValue();
            if (!list.isEmpty() && element.getId() != list.elementType()) {
                pos = start;
                throw error("Can't insert a tag of type " + element.getId() + " into a list of type " + list.elementType());
            }
            list.add(element);
            if (!separator()) {
                break;
            }
        }
        expect(']');
        return list;
    }

    private IntArrayTag readIntArray() throws CommandSyntaxException {
        pos += 3;
        List<Integer> values = new ArrayList<>();
        skipWhitespace();
        while (peek() != ']') {
            int start = pos;
            Tag element = readValue();
            if (element.getId() != NumericTag.INT) {
                pos = start;
                throw error("Expected an int in an int array");
            }
            values.add(((NumericTag) element).getAsNumber().intValue());
            if (!separator()) {
                break;
            }
        }
        expect(']');
        return new IntArrayTag(values.stream().mapToInt(Integer::intValue).toArray());
    }

    /** Skips a comma (and the whitespace around it); false when there is none. */
    private boolean separator() {
        skipWhitespace();
        if (peek() == ',') {
            pos++;
            skipWhitespace();
            return true;
        }
        return false;
    }

    private String readQuoted() throws CommandSyntaxException {
        char quote = text.charAt(pos++);
        StringBuilder out = new StringBuilder();
        while (pos < text.length()) {
            char c = text.charAt(pos++);
            if (c == quote) {
                return out.toString();
            }
            if (c == '\\') {
                if (pos >= text.length()) {
                    break;
                }
                char escaped = text.charAt(pos);
                // In this stub a backslash may escape either quote character; Brigadier's reader,
                // which Minecraft uses, allows only a backslash or the quote that opened the
                // string.
                if (escaped != '\\' && escaped != '"' && escaped != '\'') {
                    throw error("Invalid escape sequence '\\" + escaped + "'");
                }
                pos++;
                c = escaped;
            }
            out.append(c);
        }
        throw error("Unclosed quoted string");
    }

    private String readBare() {
        int start = pos;
        while (pos < text.length() && isBareChar(text.charAt(pos))) {
            pos++;
        }
        return text.substring(start, pos);
    }

    private static boolean isBareChar(char c) {
        return (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')
                || c == '_' || c == '-' || c == '.' || c == '+';
    }

    private void skipWhitespace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    private char peek() {
        return pos < text.length() ? text.charAt(pos) : '\0';
    }

    private void expect(char c) throws CommandSyntaxException {
        skipWhitespace();
        if (peek() != c) {
            throw error("Expected '" + c + "'");
        }
        pos++;
    }

    private CommandSyntaxException error(String message) {
        return new CommandSyntaxException(message + " at position " + pos + ": "
                + text.substring(Math.max(0, pos - 10), Math.min(text.length(), pos)) + "<--[HERE]");
    }
}

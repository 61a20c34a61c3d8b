/*
 * Pretty-prints JSON text one character at a time without parsing it, indenting each new line with
 * one tab per nesting level.
 */
package com.landevio.mpdetector.rvsp;

public class JsonFormatter {
    private static String indentString(int number) {
        StringBuffer indentation = new StringBuffer();
        for (int i = 0; i < number; i++)
            indentation.append("\t");
        return indentation.toString();
    }

    /**
     * For the input {"a":1} the result is "{", a newline, a tab, "a":1, a newline, then "}". An
     * empty input gives an empty string.
     */
    public static String formatJson(String jsonString) {
        StringBuffer jsonBuffer = new StringBuffer();
        int index = 0;
        int number = 0;
        while (index < jsonString.length()) {
            char current = jsonString.charAt(index);
            // Indents only the first character after a line break. The number > 0 test runs first,
            // so charAt is never called on the empty buffer at the start.
            if (number > 0 && '\n' == jsonBuffer.charAt(jsonBuffer.length() - 1)) {
                jsonBuffer.append(indentString(number));
            }
            switch (current) {
                case ',':
                    jsonBuffer.append(current + "\n");
                    break;
                // A closing bracket goes on its own line, one level shallower than the content
                // before it.
                case '}':
                case ']':
                    jsonBuffer.append("\n");
                    number--;
                    jsonBuffer.append(indentString(number));
                    jsonBuffer.append(current);
                    break;
                case '{':
                case '[':
                    jsonBuffer.append(current + "\n");
                    number++;
                    break;
                default:
                    jsonBuffer.append(current);
                    break;
            }
            index++;
        }
        return jsonBuffer.toString();
    }
}

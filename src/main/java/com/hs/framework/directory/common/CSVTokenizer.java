/*
 * Splits one line of comma-separated text into fields and handles double-quoted fields, where a
 * doubled quote stands for one quote. reset loads a line, and nextToken is then called while
 * hasMoreTokens is true. The last character read stays in ch between calls and decides whether
 * more fields remain.
 */
package com.hs.framework.directory.common;

public class CSVTokenizer {

    char value[];
    char data[];
    int pos;
    int length;
    char ch;
    boolean allowNull = false;

    public CSVTokenizer() {
        pos = 0;
        length = 0;
    }

    public CSVTokenizer(String str) {
        reset(str);
    }

    public void setAllowNull(boolean allowNull) {
        this.allowNull = allowNull;
    }

    /**
     * The output buffer is reused across lines and only grows, so one tokenizer can be reset for
     * each line.
     */
    public void reset(String str) {
        value = str.toCharArray();
        if (data != null) {
            if (value.length > data.length)
                data = new char[value.length];
        } else {
            data = new char[value.length];
        }
        ch = ' ';
        pos = 0;
        length = str.length();
    }

    private char getNext() {
        return pos >= length? '\0' : value[pos++];
    }

    // Reads the next comma-separated field; a malformed field yields an empty string.
    public String nextToken() {
        boolean isNull = false;
        int size = 0;
        ch = getNext();
        // Leading spaces are skipped, but trailing spaces in an unquoted field are kept: " a b ,c"
        // gives "a b " then "c".
        for(; ch != 0 && ch == ' '; ch = getNext()){}
        if(ch == '"') {
            for(ch = getNext(); ch != 0; ch = getNext())
                if(ch == '"') {
                    ch = getNext();
                    if(ch != '"') {
                        if(ch != ',' && ch != 0) {
                            for(ch = getNext(); ch != 0 && ch != ','; ch = getNext());
                            size = 0;
                        }
                        break;
                    }
                    data[size++] = '"';
                } else {
                    data[size++] = ch;
                }

        } else
        if(ch == ',' || ch == 0) {
            // An empty field, as in the middle of "a,,b", returns null when allowNull is set and
            // "" otherwise.
            isNull = true;
        } else {
            for(data[size++] = ch; ; data[size++] = ch) {
                ch = getNext();
                if(ch == 0 || ch == ',')
                    break;
                if(ch == '"' || ch == 0) {
                    for(ch = getNext(); ch != 0 && ch != ','; ch = getNext());
                    size = 0;
                    break;
                }
            }

        }
        return allowNull && isNull? null : new String(data, 0, size);
    }

    public boolean hasMoreTokens() {
        // Stays true after a field ends at a comma, so "a," yields "a" and then one more empty
        // field before ch becomes the end marker.
        return pos <= length && ch != 0;
    }
}

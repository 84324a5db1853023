/*
 * Position helpers for raw document text. They split the text on "\n" and use 0-based line and
 * character indexes. When the requested line does not exist, the two position finders log a
 * warning and return a fixed fallback.
 */
package de.dhbw.helper;

import java.util.List;

import org.apache.log4j.Logger;

public class TextHelper {

    private static final Logger log = Logger.getLogger(TextHelper.class);

    /**
     * Returns the index of the first "{" at or after startChar, or, when the line has none, the
     * last character before trailing spaces. For "class A {" from 0 it returns 8; for "class A "
     * it returns 6.
     */
    public Integer getClassPositionForGeneric(Integer line, String input, Integer startChar){
        log.info("Calculating Position of Class-Generic Variable at Line [" + line + "] and Char [" + startChar + "].");
        String[] lines = input.split("\n");
        if (lines.length <= line){
            log.warn("Returning hardcoded Value because the requested Line [" + line + "] does not exist in Text Document.");
            return startChar + 3;
        }
        // Splitting on "" yields one string per character, so array indexes match column indexes.
        String[] linesInChar = lines[line].split("");
        Integer index = startChar;
        boolean found = false;
        for (int i = startChar; i< linesInChar.length; i++){
            if (linesInChar[i].contains("{")){
                index = i;
                found = true;
                break;
            }
        }
        if(!found){
            index = linesInChar.length-1;
        }

        for (int j=index; j>=0; j--){
            if (!linesInChar[j].isEmpty() && !linesInChar[j].equals(" ")){
                return j;
            }
        }
        return index;
    }

    /**
     * Returns the column of the first delimiter at or after startChar. For "int count = 5;" from
     * 4, the space at 9 is returned. With no delimiter it returns the line's last index, and a
     * start past the line end returns startChar - 1.
     */
    public Integer getEndingCharOfStartingChar(Integer line, Integer startChar, String input){
        log.info("Calculating ending-Position for Variable at Line [" + line + "] and Char [" + startChar + "].");
        List<String> endingChars = List.of("(", ")", " ", "{", "}", ";", ",");
        String[] lines = input.split("\n");
        if (lines.length <= line){
            log.warn("Returning hardcoded Value because the requested Line [" + line + "] does not exist in Text Document.");
            return startChar;
        }
        String[] linesInChar = lines[line].split("");
        Integer index = startChar;
        for (int i = startChar; i< linesInChar.length; i++){
            if (endingChars.contains(linesInChar[i])){
                return i;
            }
            index++;
        }
        return index-1;
    }

    public String getTextOfChars(String textDocument, Integer line, Integer charStart, Integer charEnd){
        String[] splittedText = textDocument.split("\n");
        // The end index is exclusive; a line index beyond the text throws
        // ArrayIndexOutOfBoundsException.
        return splittedText[line].substring(charStart, charEnd);
    }

}

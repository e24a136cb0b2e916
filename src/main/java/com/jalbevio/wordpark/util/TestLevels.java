/*
 * Builds the two hard-coded levels used for screenshots, one per supported language, in either
 * crossword or board form. The getters choose the form from the game mode stored in Settings at
 * the moment they are called, so the mode must be set before calling them. The words for a
 * language are then passed to newCrossWordLevel or newBoardLevel, which both end in Level.create
 * with the solved flag mapped to Integer.MAX_VALUE or 0. Crossword entries carry a layout string
 * beside their words. Board entries carry only words, whose letters are rearranged into one letter
 * string. A language with no case gets null.
 */
package com.jalbevio.wordpark.util;

import com.jalbevio.commons.localization.Language;
import com.jalbevio.wordpark.level.GameMode;
import com.jalbevio.wordpark.level.Level;
import com.jalbevio.wordpark.status.Settings;

/**
 * Only static methods; nothing here keeps state between calls.
 */
public final class TestLevels {

    /**
     * Returns the smaller screenshot level: three words in crossword mode, or one four-letter word
     * in board mode.
     */
    public static Level getLevel1(Language language, boolean solved) {
        if (Settings.getInstance().getGameMode() == GameMode.CrossWord) {
            switch (language) {
                case BS:
                    // The layout string has one three-character group per word, two digits
                    // followed by h or v, so three words take nine characters. Level.create reads
                    // these groups together with the words in the order given.
                    return newCrossWordLevel(solved, "01h03h10v", "OSA", "SMO", "OSAM");
                case EN:
                    return newCrossWordLevel(solved, "13h01h10v", "DO", "ROW", "WORD");
                case ES:
                    return newCrossWordLevel(solved, "00h03h10v", "LIS", "SAL", "ISLA");
                case FR:
                    return newCrossWordLevel(solved, "00h12h10v", "OR", "NORD", "ROND");
                case HR:
                    return newCrossWordLevel(solved, "30v00v00h", "NOS", "SOL", "SLON");
                case IT:
                    return newCrossWordLevel(solved, "03h10v01h", "NO", "NASO", "SANO");
                case SL:
                    return newCrossWordLevel(solved, "11h03h10v", "OB", "BAS", "SOBA");
                case LV:
                    return newCrossWordLevel(solved, "10v30v00h", "ALA", "ASA", "SALA");
                case LT:
                    return newCrossWordLevel(solved, "12h00h10v", "SU", "UP\u0116", "PUS\u0116");
                case DE:
                    return newCrossWordLevel(solved, "01h03h00v", "ORT", "TOR", "WORT");
                case ET:
                    return newCrossWordLevel(solved, "02h00h20v", "MUU", "MURU", "RUUM");
                case HU:
                    return newCrossWordLevel(solved, "21h02h20v", "EGY", "MEG", "MEGY");
                case DA:
                    return newCrossWordLevel(solved, "00h12h10v", "NI", "ENG", "IGEN");
                case NO:
                    return newCrossWordLevel(solved, "00v20v00h", "DU", "SJU", "DUSJ");
                case NL:
                    return newCrossWordLevel(solved, "11h03h10v", "HET", "HEET", "THEE");
                case FI:
                    return newCrossWordLevel(solved, "03h00h10v", "JO", "AJO", "JANO");
                case PL:
                    return newCrossWordLevel(solved, "21v00v01h", "BYK", "KRAB", "RYBAK");
                // CS and SK share the same three words but use different layout strings.
                case CS:
                    return newCrossWordLevel(solved, "31v10v01h", "LES", "LEV", "VESLO");
                case PT:
                    return newCrossWordLevel(solved, "11h03h10v", "OVO", "VOO", "POVO");
                case IS:
                    return newCrossWordLevel(solved, "02h00h10v", "R\u00d3S", "\u00d3SK", "SK\u00d3R");
                case SK:
                    return newCrossWordLevel(solved, "20v00v02h", "LES", "LEV", "VESLO");
                case IN:
                    return newCrossWordLevel(solved, "31v00v02h", "LUP", "UAP", "PALU");
                case TR:
                    return newCrossWordLevel(solved, "03h21h20v", "TOZ", "TUZ", "OTUZ");
                case RO:
                    return newCrossWordLevel(solved, "00h02h00v", "EU", "OU", "ECOU");
                case BE:
                    return newCrossWordLevel(solved, "00v00h20v", "\u0414\u041e\u041c", "\u0414\u041e\u041c\u0410", "\u041c\u041e\u0414\u0410");
                case BG:
                    return newCrossWordLevel(solved, "03h00h00v", "\u0414\u041e\u041b", "\u041f\u041e\u0414", "\u041f\u041b\u041e\u0414");
                case SR:
                    return newCrossWordLevel(solved, "10h03h10v", "\u0414\u0415\u041e", "\u041b\u0415\u0414", "\u0414\u041e\u041b\u0415");
                case EL:
                    return newCrossWordLevel(solved, "20v00h00v", "\u039a\u0391\u0399", "\u03A3\u0391\u039A\u0399", "\u03A3\u039A\u0399\u0391");
                case RU:
                    return newCrossWordLevel(solved, "01v20v01h", "\u041a\u041e\u0422", "\u0420\u041e\u0422", "\u041A\u0420\u041E\u0422");
                case UK:
                    return newCrossWordLevel(solved, "20v00v00h", "\u041D\u0406\u0421", "\u0421\u041E\u041D", "\u0421\u0406\u041D\u041E");
                case SV:
                    return newCrossWordLevel(solved, "21h03h20v", "ARM", "RAM", "VARM");
                // Languages without a case return null instead of raising an error.
                default:
                    return null;
            }
        }
        else {
            // Board mode uses a single word. newBoardLevel reads exactly its first four
            // characters, so each word here must have at least four.
            switch (language) {
                case BS:
                    return newBoardLevel(solved, "OSAM");
                case EN:
                    return newBoardLevel(solved, "WORD");
                case ES:
                    return newBoardLevel(solved, "ISLA");
                case FR:
                    return newBoardLevel(solved, "ROUE");
                case HR:
                    return newBoardLevel(solved, "SLON");
                case IT:
                    return newBoardLevel(solved, "NASO");
                case SL:
                    return newBoardLevel(solved, "SOBA");
                case LV:
                    return newBoardLevel(solved, "SALA");
                case LT:
                    return newBoardLevel(solved, "PUS\u0116");
                case DE:
                    return newBoardLevel(solved, "WORT");
                case ET:
                    return newBoardLevel(solved, "MURU");
                case HU:
                    return newBoardLevel(solved, "TET\u0150");
                case DA:
                    return newBoardLevel(solved, "SPIL");
                case NO:
                    return newBoardLevel(solved, "GREN");
                case NL:
                    return newBoardLevel(solved, "THEE");
                case FI:
                    return newBoardLevel(solved, "JANO");
                case PL:
                    return newBoardLevel(solved, "KRAB");
                case CS:
                    return newBoardLevel(solved, "PL\u00c1\u017d");
                case PT:
                    return newBoardLevel(solved, "LE\u00c3O");
                case IS:
                    return newBoardLevel(solved, "SK\u00d3R");
                case SK:
                    return newBoardLevel(solved, "PL\u00c1\u017d");
                case IN:
                    return newBoardLevel(solved, "PALU");
                // The cases in this branch are in a different order from the crossword branch. A
                // Java switch matches by constant, so the order makes no difference.
                case RU:
                    return newBoardLevel(solved, "\u041a\u0420\u041e\u0422");
                case TR:
                    return newBoardLevel(solved, "OTUZ");
                case RO:
                    return newBoardLevel(solved, "TAT\u0102");
                case BE:
                    return newBoardLevel(solved, "\u0414\u041e\u041c\u0410");
                case BG:
                    return newBoardLevel(solved, "\u041f\u041B\u041E\u0414");
                case SR:
                    return newBoardLevel(solved, "\u0421\u041e\u0412\u0410");
                case EL:
                    return newBoardLevel(solved, "\u03A3\u039A\u0399\u0391");
                case UK:
                    return newBoardLevel(solved, "\u0421\u0406\u041D\u041E");
                case SV:
                    return newBoardLevel(solved, "SPEL");
                // As in the crossword branch, an unlisted language gives null.
                default:
                    return null;
            }
        }
    }

    /**
     * Returns the larger screenshot level: four words with a twelve-character layout string in
     * crossword mode, or a four-letter and a five-letter word in board mode.
     */
    public static Level getLevel2(Language language, boolean solved) {
        if (Settings.getInstance().getGameMode() == GameMode.CrossWord) {
            switch (language) {
                case BS:
                    return newCrossWordLevel(solved, "42h10v40v00h", "KRV", "VRT", "TRKA", "KVART");
                case EN:
                    return newCrossWordLevel(solved, "04h30v11v11h", "ANT", "PAN", "PLAN", "PLANT");
                case ES:
                    return newCrossWordLevel(solved, "04h11v40v12h", "GOL", "ALGO", "LAGO", "LARGO");
                case FR:
                    return newCrossWordLevel(solved, "01v30v20h02h", "GRUE", "ORGE", "ROUE", "ROUGE");
                case HR:
                    return newCrossWordLevel(solved, "02h40v00v00h", "DAR", "RAD", "ZID", "ZIDAR");
                case IT:
                    return newCrossWordLevel(solved, "00v20v12h00h", "ME", "TRE", "REMO", "METRO");
                case SL:
                    return newCrossWordLevel(solved, "00v13h30v00h", "OKO", "TOK", "OTOK", "OTROK");
                case LV:
                    return newCrossWordLevel(solved, "40v22v01v02h", "OLA", "OTA", "OSTA", "SLOTA");
                case LT:
                    return newCrossWordLevel(solved, "32v02h10h10v", "AVIS", "ILGAS", "VAGIS", "VALGIS");
                case DE:
                    return newCrossWordLevel(solved, "30v32h10v00h", "EIS", "SIE", "TIER", "STIER");
                case ET:
                    return newCrossWordLevel(solved, "01v20v41v01h", "KIIR", "KIRI", "TIIK", "KRIIT");
                case HU:
                    return newCrossWordLevel(solved, "42v32h30v00h", "IS", "KI", "SOK", "KOCSI");
                case DA:
                    return newCrossWordLevel(solved, "01v40v21v01h", "PÅ", "ÆG", "LÅG", "PÅLÆG");
                case NO:
                    return newCrossWordLevel(solved, "10v30v22h00h", "OG", "GREN", "REGN", "NORGE");
                case NL:
                    return newCrossWordLevel(solved, "02v30h30v02h", "DAK", "DAN", "DANK", "DRANK");
                case FI:
                    return newCrossWordLevel(solved, "22h00v30v00h", "OVI", "VOI", "HUVI", "VUOHI");
                case PL:
                    return newCrossWordLevel(solved, "23h00v20v00h", "AŻ", "ŁYK", "ŻYŁA", "ŁYŻKA");
                case CS:
                    return newCrossWordLevel(solved, "01v20v40v01h", "STO", "PRST", "SPORT", "STROP");
                case PT:
                    return newCrossWordLevel(solved, "30v01v21v01h", "LÃ", "MÃO", "LEÃO", "MELÃO");
                case IS:
                    return newCrossWordLevel(solved, "11v40v04h11h", "SALA", "SALT", "TALA", "SALAT");
                case SK:
                    return newCrossWordLevel(solved, "10v13h21v01h", "PO", "POT", "PLOT", "LOPTA");
                case IN:
                    return newCrossWordLevel(solved, "23h20v41v01h", "MUR", "DRUM", "DURI", "MURID");
                case TR:
                    return newCrossWordLevel(solved, "03h30v11v11h", "İLE", "İLE", "BİLE", "BİLYE");
                case RO:
                    return newCrossWordLevel(solved, "21v00v03h01h", "SAT", "STAT", "TATĂ", "TASTĂ");
                case BE:
                    return newCrossWordLevel(solved, "00h10v41v02h", "ТВАР", "ВАРТА", "ТАВАР", "ТРАВА");
                case BG:
                    return newCrossWordLevel(solved, "40v03h01h00v", "ОТ", "БРАТ", "ОБРАТ", "ТОРБА");
                case SR:
                    return newCrossWordLevel(solved, "10v41v14h01h", "СОК", "КОСА", "СОВА", "ВОСАК");
                case EL:
                    return newCrossWordLevel(solved, "33h11v30v01h", "ΟΛΟΙ", "ΛΟΦΟΣ", "ΦΙΛΟΣ", "ΦΛΟΙΟΣ");
                case RU:
                    return newCrossWordLevel(solved, "03h40v00v00h", "ЛОБ", "БОЛТ", "СТОЛ", "СТОЛБ");
                case UK:
                    return newCrossWordLevel(solved, "14h00v32v02h", "ВОДА", "МОВА", "МОДА", "ВДОМА");
                case SV:
                    return newCrossWordLevel(solved, "11v40h40v02h", "TÅ", "ÅR", "ÅRA", "TÅRTA");
                // Unlisted languages again give null.
                default:
                    return null;
            }
        }
        else {
            // Each pair must be a word of at least four characters followed by one of at least
            // five, because newBoardLevel reads characters 0 to 3 of the first and 0 to 4 of the
            // second.
            switch (language) {
                case BS:
                    return newBoardLevel(solved, "DRVO", "MAČKA");
                case EN:
                    // With these words newBoardLevel builds the letter string "HEEOTRUSE"; the
                    // trace is on the method below.
                    return newBoardLevel(solved, "TREE", "HOUSE");
                case ES:
                    return newBoardLevel(solved, "GATO", "PERRO");
                case FR:
                    return newBoardLevel(solved, "OURS", "CHIEN");
                case HR:
                    return newBoardLevel(solved, "DRVO", "MAČKA");
                case IT:
                    return newBoardLevel(solved, "CANE", "GATTO");
                case SL:
                    return newBoardLevel(solved, "KOZA", "MAČKA");
                case LV:
                    return newBoardLevel(solved, "SUNS", "KAĶIS");
                case LT:
                    return newBoardLevel(solved, "KATĖ", "MEDIS");
                case DE:
                    return newBoardLevel(solved, "HUND", "KATZE");
                case ET:
                    return newBoardLevel(solved, "KASS", "EESEL");
                case HU:
                    return newBoardLevel(solved, "EGÉR", "KUTYA");
                case DA:
                    return newBoardLevel(solved, "HUND", "LAMPE");
                case NO:
                    return newBoardLevel(solved, "KATT", "SPILL");
                case NL:
                    return newBoardLevel(solved, "HOND", "LICHT");
                case FI:
                    return newBoardLevel(solved, "PELI", "KISSA");
                case PL:
                    return newBoardLevel(solved, "PIES", "KROWA");
                case CS:
                    return newBoardLevel(solved, "OVCE", "KOČKA");
                case PT:
                    return newBoardLevel(solved, "GATO", "CABRA");
                case IS:
                    return newBoardLevel(solved, "GEIT", "BOLTI");
                case SK:
                    return newBoardLevel(solved, "OVCA", "MAČKA");
                case IN:
                    return newBoardLevel(solved, "ATAP", "RUMAH");
                case RU:
                    return newBoardLevel(solved, "МЫШЬ", "ЛАМПА");
                case TR:
                    return newBoardLevel(solved, "KEDI", "KÖPEK");
                case RO:
                    return newBoardLevel(solved, "OAIE", "MUNTE");
                case BE:
                    return newBoardLevel(solved, "КАЗА", "ДРЭВА");
                case BG:
                    return newBoardLevel(solved, "КУЧЕ", "КОТКА");
                case SR:
                    return newBoardLevel(solved, "ДРВО", "МАЧКА");
                case EL:
                    return newBoardLevel(solved, "ΓΆΤΑ", "ΜΠΆΛΑ");
                case UK:
                    return newBoardLevel(solved, "МИША", "КІШКА");
                case SV:
                    return newBoardLevel(solved, "KATT", "LAMPA");
                // An unlisted language returns null here as well.
                default:
                    return null;
            }
        }
    }

    /**
     * Level for board game mode; the letters of the words are laid out in board order
     */
    public static Level newBoardLevel(boolean solved, String... words) {
        // With one word, its first four characters are used in order, and any characters after
        // them are dropped. With two words, nine characters are interleaved: second[0], first[3],
        // first[2], second[1], first[0], first[1], second[2], second[3], second[4]. For "TREE" and
        // "HOUSE" this gives H, E, E, O, T, R, U, S, E. The leading String.valueOf makes each + a
        // string concatenation; two chars added directly would give an int sum. A shorter word
        // makes charAt throw StringIndexOutOfBoundsException.
        return Level.create(words.length == 1
                ? String.valueOf(words[0].charAt(0)) + words[0].charAt(1) + words[0].charAt(2) + words[0].charAt(3)
                : String.valueOf(words[1].charAt(0)) + words[0].charAt(3) + words[0].charAt(2) + words[1].charAt(1) + words[0].charAt(0) + words[0].charAt(1) + words[1].charAt(2) + words[1].charAt(3) + words[1].charAt(4),
                words, (solved ? Integer.MAX_VALUE : 0));
    }

    /**
     * Level for crossword game mode
     */
    public static Level newCrossWordLevel(boolean solved, String lines, String... words) {
        // The layout string and words go to Level.create unchanged; only the solved flag is
        // converted, to Integer.MAX_VALUE or 0, as for board levels.
        return Level.create(lines, words, (solved ? Integer.MAX_VALUE : 0));
    }
}

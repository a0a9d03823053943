/*
 * Symbol count and symbol-table byte size from the first upload-info block; PlcReader uses both to
 * read and parse the symbols.
 */
package de.melvelor.connectivity.twincat.plc;

class PlcSymUploadinfo {

    private int nSymbols;
    private int nSymbolsSize;

    PlcSymUploadinfo(int nSymbols, int nSymbolsSize) {
        this.nSymbols = nSymbols;
        this.nSymbolsSize = nSymbolsSize;
    }

    int getNSymbols() {
        return nSymbols;
    }

    int getNSymbolsSize() {
        return nSymbolsSize;
    }
}

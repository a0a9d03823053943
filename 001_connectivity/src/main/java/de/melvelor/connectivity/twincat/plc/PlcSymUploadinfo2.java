/*
 * Six counts from the second upload-info block, stored in the order PlcBuilder reads them.
 * PlcReader uses getNDatatypeSize to size the data-type upload and passes the whole object on to
 * PlcTypeBuilder.
 */
package de.melvelor.connectivity.twincat.plc;

class PlcSymUploadinfo2 {

    /**
     * Set only in the constructor, so the values never change after construction.
     */
    private int nSymbols;
    private int nSymSize;
    private int nDatatypes;
    private int nDatatypeSize;
    private int nMaxDynSymbols;
    private int nUsedDynSymbols;

    PlcSymUploadinfo2(int symbols, int symSize, int datatypes, int datatypeSize, int maxDynSymbols, int usedDynSymbols) {
        nSymbols = symbols;
        nSymSize = symSize;
        nDatatypes = datatypes;
        nDatatypeSize = datatypeSize;
        nMaxDynSymbols = maxDynSymbols;
        nUsedDynSymbols = usedDynSymbols;
    }

    int getNDatatypes() {
        return nDatatypes;
    }

    int getNDatatypeSize() {
        return nDatatypeSize;
    }

    int getNMaxDynSymbols() {
        return nMaxDynSymbols;
    }

    int getNSymbols() {
        return nSymbols;
    }

    int getNSymSize() {
        return nSymSize;
    }

    int getNUsedDynSymbols() {
        return nUsedDynSymbols;
    }

    @Override
    public String toString() {

        // Produces one padded "name value" line per field, each ending in a newline, e.g.
        // "nSymbols        12\n" for twelve symbols.
        String nl = "\n";
        StringBuffer buf = new StringBuffer();

        buf.append("nSymbols        ");
        buf.append(nSymbols);
        buf.append(nl);

        buf.append("nSymSize        ");
        buf.append(nSymSize);
        buf.append(nl);

        buf.append("nDatatypes      ");
        buf.append(nDatatypes);
        buf.append(nl);

        buf.append("nDatatypeSize   ");
        buf.append(nDatatypeSize);
        buf.append(nl);

        buf.append("nMaxDynSymbols  ");
        buf.append(nMaxDynSymbols);
        buf.append(nl);

        buf.append("nUsedDynSymbols ");
        buf.append(nUsedDynSymbols);
        buf.append(nl);

        return buf.toString();
    }

}

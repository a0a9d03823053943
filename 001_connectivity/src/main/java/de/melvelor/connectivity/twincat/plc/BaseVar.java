/*
 * Holds a variable name with optional array indices and gives it value semantics, so two instances
 * naming the same element compare equal and hash alike, for example as map keys. Names compare
 * case-sensitively and indices compare element by element. toString renders the name followed by
 * bracketed indices.
 */
package de.melvelor.connectivity.twincat.plc;

class BaseVar {

    private final String varName;
    private final int[] arrayIndices;

    BaseVar(String varName, int[] arrayIndices) {
        this.varName = varName;
        this.arrayIndices = arrayIndices;
    }

    String getVarName() {
        return varName;
    }

    int[] getArrayIndices() {
        return arrayIndices;
    }

    /**
     * Only reached when this object's indices are non-null. The arrays match only if they have the
     * same length and the same values in the same order.
     */
    private boolean equalsArrayIndices(int[] otherIndices) {
        int[] ownIndices = this.arrayIndices;

        if (otherIndices == null) {

            /* Other object has arrayIndices=null
             * -> no match if own arrayIndices != null */
            return false;
        }

        if (ownIndices.length != otherIndices.length)
            return false;

        for (int i = 0; i < ownIndices.length; i++)
            if (ownIndices[i] != otherIndices[i])
                return false;

        return true;
    }

    /**
     * Uses the same 7/31 scheme as hashCode, so equal arrays give equal hashes; e.g. {1, 2} gives
     * 31*7+1 = 218, then 31*218+2 = 6760.
     */
    private int hashCodeArrayIndices(int[] indices) {
        int hash = 7;

        for (int i : indices)
            hash = 31 * hash + i;

        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if ((obj == null) || (obj.getClass() != this.getClass()))
            return false;

        BaseVar test = (BaseVar) obj;

        // Identical references match, including both being null. A null field on this side never
        // matches a non-null field on the other.
        return ((varName == test.varName) || (varName != null && varName.equals(test.varName)))
                && ((arrayIndices == test.arrayIndices) || (arrayIndices != null && equalsArrayIndices(test.arrayIndices)));
    }

    @Override
    public int hashCode() {
        int hash = 7;

        hash = 31 * hash + (null == varName ? 0 : varName.hashCode());
        hash = 31 * hash + (null == arrayIndices ? 0 : hashCodeArrayIndices(arrayIndices));

        return hash;
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();

        buf.append(varName);

        // For example name "X" with {1, 2} prints "X[1][2]", and an empty or null array prints
        // just "X".
        for (int i = 0; arrayIndices != null && i < arrayIndices.length; i++) {
            buf.append("[");
            buf.append(arrayIndices[i]);
            buf.append("]");
        }

        return buf.toString();
    }

}

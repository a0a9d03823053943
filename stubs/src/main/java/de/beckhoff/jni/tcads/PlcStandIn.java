/*
 * Stand-in for a TwinCAT PLC runtime behind the ADS router (the runtime can't be had here),
 * written from this project's callers: its memory holds the variables the data file declares,
 * and its program is the one piece the project relies on.
 */
package de.beckhoff.jni.tcads;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the symbol and data type uploads, reads, writes and sum writes of one memory area. Each
 * cycle its program copies {@code .UTIL_ACKNOWLEDGE} into {@code .UTIL_ACKNOWLEDGE_RESPONSE}, and
 * writes into every struct with a PORT and a STATE the state of the EtherCAT slave at that PORT
 * (AL state, link bits in the high byte).
 */
final class PlcStandIn implements AdsRouterStandIn.Device {

    private static final int MEMORY_GROUP = 0x4020;

    private static final Pattern ARRAY = Pattern.compile("ARRAY\\s*\\[(-?\\d+)\\.\\.(-?\\d+)\\]\\s*OF\\s+(.+)");

    private static final Pattern VALUE = Pattern.compile("'([^']*)'|([^,\\s]+)");

    /**
     * A data type: elementary, a struct of members, or an array of one dimension.
     */
    private static final class Type {
        String name;
        int size;
        List<Member> members;
        Type element;
        int lowerBound;
        int count;

        Member member(String memberName) {
            for (Member member : members) {
                if (member.name.equals(memberName)) {
                    return member;
                }
            }
            return null;
        }
    }

    /**
     * A struct member or a variable.
     */
    private static final class Member {
        String name;
        Type type;
        int offset;
    }

    private final Map<String, Type> types = new LinkedHashMap<String, Type>();

    private final Map<String, Member> symbols = new LinkedHashMap<String, Member>();

    private byte[] memory = new byte[0];

    /**
     * Only these elementary types and STRING(n) are known here; a declaration that uses any other
     * TwinCAT type, such as REAL, WORD, DWORD or TIME, throws instead.
     */
    static int elementarySize(String type) {
        switch (type) {
        case "BOOL": case "BYTE": case "SINT": case "USINT":
            return 1;
        case "INT": case "UINT":
            return 2;
        case "DINT": case "UDINT":
            return 4;
        case "LREAL":
            return 8;
        default:
            Matcher string = Pattern.compile("STRING\\((\\d+)\\)").matcher(type);
            if (!string.matches()) {
                throw new IllegalArgumentException("unknown type " + type);
            }
            return Integer.parseInt(string.group(1)) + 1;
        }
    }

    /**
     * Stores a value of an elementary type, little-endian; a string is given without quotes.
     */
    static void store(byte[] target, int offset, String type, String value) {
        if (type.startsWith("STRING")) {
            byte[] string = value.getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(string, 0, target, offset, string.length);
            return;
        }
        long bits = type.equals("LREAL") ? Double.doubleToLongBits(Double.parseDouble(value))
                : type.equals("BOOL") ? (Boolean.parseBoolean(value) ? 1 : 0) : Long.decode(value);
        for (int i = 0; i < elementarySize(type); i++) {
            target[offset + i] = (byte) (bits >>> (8 * i));
        }
    }

    private Type type(String name) {
        Type type = types.get(name);
        if (type == null) {
            type = new Type();
            type.name = name;
            Matcher array = ARRAY.matcher(name);
            if (array.matches()) {
                type.lowerBound = Integer.parseInt(array.group(1));
                type.count = Integer.parseInt(array.group(2)) - type.lowerBound + 1;
                type.element = type(array.group(3).trim());
                type.size = type.count * type.element.size;
                types.put(name, type);
            } else {
                type.size = elementarySize(name);
            }
        }
        return type;
    }

    /**
     * "NAME : STRUCT MEMBER : TYPE; ... END_STRUCT"; members lie one after the other.
     */
    void declareType(String declaration) {
        String[] nameAndBody = declaration.split(":\\s*STRUCT", 2);
        Type type = new Type();
        type.name = nameAndBody[0].trim();
        type.members = new ArrayList<Member>();
        for (String memberDeclaration : nameAndBody[1].replace("END_STRUCT", "").split(";")) {
            if (!memberDeclaration.trim().isEmpty()) {
                Member member = member(memberDeclaration, type.size);
                type.members.add(member);
                type.size += member.type.size;
            }
        }
        types.put(type.name, type);
    }

    private Member member(String declaration, int offset) {
        String[] nameAndType = declaration.split(":", 2);
        Member member = new Member();
        member.name = nameAndType[0].trim();
        member.type = type(nameAndType[1].trim());
        member.offset = offset;
        return member;
    }

    /**
     * "NAME : TYPE [:= VALUE, ...]"; the values fill the elementary parts in order.
     */
    void declareVariable(String declaration) {
        String[] variableAndValues = declaration.split(":=", 2);
        Member symbol = member(variableAndValues[0], memory.length);
        memory = Arrays.copyOf(memory, memory.length + symbol.type.size);
        symbols.put(symbol.name, symbol);
        List<String> values = new ArrayList<String>();
        Matcher value = VALUE.matcher(variableAndValues.length > 1 ? variableAndValues[1] : "");
        while (value.find()) {
            values.add(value.group(1) != null ? value.group(1) : value.group(2));
        }
        fill(symbol.type, symbol.offset, values.iterator());
    }

    private void fill(Type type, int offset, Iterator<String> values) {
        if (type.members != null) {
            for (Member member : type.members) {
                fill(member.type, offset + member.offset, values);
            }
        } else if (type.element != null) {
            for (int i = 0; i < type.count; i++) {
                fill(type.element, offset + i * type.element.size, values);
            }
        } else if (values.hasNext()) {
            store(memory, offset, type.name, values.next());
        }
    }

    /**
     * One cycle of the PLC program.
     */
    void cycle(Map<Integer, BoxStandIn> slaves) {
        Member acknowledge = symbols.get(".UTIL_ACKNOWLEDGE");
        Member response = symbols.get(".UTIL_ACKNOWLEDGE_RESPONSE");
        if (acknowledge != null && response != null) {
            System.arraycopy(memory, acknowledge.offset, memory, response.offset,
                    Math.min(acknowledge.type.size, response.type.size));
        }
        for (Member symbol : symbols.values()) {
            reportSlaveStates(symbol.type, symbol.offset, slaves);
        }
    }

    private void reportSlaveStates(Type type, int offset, Map<Integer, BoxStandIn> slaves) {
        if (type.element != null) {
            for (int i = 0; i < type.count; i++) {
                reportSlaveStates(type.element, offset + i * type.element.size, slaves);
            }
        } else if (type.members != null && type.member("PORT") != null && type.member("STATE") != null) {
            ByteBuffer buffer = ByteBuffer.wrap(memory).order(ByteOrder.LITTLE_ENDIAN);
            BoxStandIn slave = slaves.get(buffer.getShort(offset + type.member("PORT").offset) & 0xFFFF);
            if (slave != null) {
                buffer.putShort(offset + type.member("STATE").offset, (short) (slave.state | slave.link << 8));
            }
        }
    }

    private static byte[] bytes(String string) {
        return string.getBytes(StandardCharsets.US_ASCII);
    }

    /**
     * One entry of the data type upload; extra bytes follow the three strings.
     */
    private static ByteBuffer typeEntry(String name, String type, int size, int offset, int arrayDim, int subItems,
            int extra) {
        ByteBuffer entry = ByteBuffer.allocate(42 + bytes(name).length + bytes(type).length + 3 + extra)
                .order(ByteOrder.LITTLE_ENDIAN);
        entry.putInt(entry.capacity()).putInt(1).putInt(0).putInt(0).putInt(size).putInt(offset).putInt(0).putInt(0)
                .putShort((short) bytes(name).length).putShort((short) bytes(type).length).putShort((short) 0)
                .putShort((short) arrayDim).putShort((short) subItems);
        return entry.put(bytes(name)).put((byte) 0).put(bytes(type)).put((byte) 0).put((byte) 0);
    }

    private byte[] dataTypeUpload() {
        List<byte[]> entries = new ArrayList<byte[]>();
        for (Type type : types.values()) {
            if (type.element != null) {
                entries.add(typeEntry(type.name, type.element.name, type.size, 0, 1, 0, 8).putInt(type.lowerBound)
                        .putInt(type.count).array());
                continue;
            }
            List<byte[]> members = new ArrayList<byte[]>();
            for (Member member : type.members) {
                members.add(typeEntry(member.name, member.type.name, member.type.size, member.offset, 0, 0, 0).array());
            }
            ByteBuffer entry = typeEntry(type.name, "", type.size, 0, 0, members.size(), join(members).length);
            entries.add(entry.put(join(members)).array());
        }
        return join(entries);
    }

    private byte[] symbolUpload() {
        List<byte[]> entries = new ArrayList<byte[]>();
        for (Member symbol : symbols.values()) {
            byte[] name = bytes(symbol.name);
            byte[] type = bytes(symbol.type.name);
            ByteBuffer entry = ByteBuffer.allocate(30 + name.length + type.length + 3).order(ByteOrder.LITTLE_ENDIAN);
            entry.putInt(entry.capacity()).putInt(MEMORY_GROUP).putInt(symbol.offset).putInt(symbol.type.size)
                    .putInt(0).putInt(0).putShort((short) name.length).putShort((short) type.length).putShort((short) 0)
                    .put(name).put((byte) 0).put(type).put((byte) 0).put((byte) 0);
            entries.add(entry.array());
        }
        return join(entries);
    }

    private static byte[] join(List<byte[]> parts) {
        ByteBuffer joined = ByteBuffer.allocate(parts.stream().mapToInt(part -> part.length).sum());
        parts.forEach(joined::put);
        return joined.array();
    }

    @Override
    public long read(long indexGroup, long indexOffset, byte[] data) {
        ByteBuffer info = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
        if (indexGroup == 0xF00F) {
            info.putInt(symbols.size()).putInt(symbolUpload().length).putInt(types.size())
                    .putInt(dataTypeUpload().length);
            return AdsRouterStandIn.copy(info.array(), 0, data);
        } else if (indexGroup == 0xF00C) {
            return AdsRouterStandIn.copy(info.putInt(symbols.size()).putInt(symbolUpload().length).array(), 0, data);
        } else if (indexGroup == 0xF00B) {
            return AdsRouterStandIn.copy(symbolUpload(), 0, data);
        } else if (indexGroup == 0xF00E) {
            return AdsRouterStandIn.copy(dataTypeUpload(), 0, data);
        } else if (indexGroup != MEMORY_GROUP) {
            return AdsRouterStandIn.INVALID_GROUP;
        }
        return indexOffset + data.length > memory.length ? AdsRouterStandIn.INVALID_SIZE
                : AdsRouterStandIn.copy(memory, (int) indexOffset, data);
    }

    @Override
    public long write(long indexGroup, long indexOffset, byte[] data) {
        if (indexGroup != MEMORY_GROUP) {
            return AdsRouterStandIn.INVALID_GROUP;
        } else if (indexOffset + data.length > memory.length) {
            return AdsRouterStandIn.INVALID_SIZE;
        }
        System.arraycopy(data, 0, memory, (int) indexOffset, data.length);
        return 0;
    }

    /**
     * The sum write 0xF081: n × {group, offset, length}, then all data; one return code each.
     */
    @Override
    public long readWrite(long indexGroup, long indexOffset, byte[] readData, byte[] writeData) {
        if (indexGroup != 0xF081) {
            return AdsRouterStandIn.NOT_SUPPORTED;
        }
        ByteBuffer commands = ByteBuffer.wrap(writeData).order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer codes = ByteBuffer.wrap(readData).order(ByteOrder.LITTLE_ENDIAN);
        int dataOffset = (int) indexOffset * 12;
        for (int i = 0; i < indexOffset; i++) {
            long group = commands.getInt() & 0xFFFFFFFFL;
            long offset = commands.getInt() & 0xFFFFFFFFL;
            int length = commands.getInt();
            codes.putInt((int) write(group, offset, Arrays.copyOfRange(writeData, dataOffset, dataOffset + length)));
            dataOffset += length;
        }
        return 0;
    }
}

package com.dalvolix.j.dispatch.codec;

import java.util.HashMap;
import java.util.Map;

public class CommandCode {
    static Map commands = new HashMap<>();
    private String name;
    private byte code;
    private int requestLength;
    private int responseLength;

    static {
        CommandCode.register(new CommandCode("PLAYBEEP", (byte) 36, 2));
        CommandCode.register(new CommandCode("SETVALIDNUM", (byte) 56, 2));
        CommandCode.register(new CommandCode("GETVALIDNUM", (byte) 57, 1));
        CommandCode.register(new CommandCode("POWERSTATUS", (byte) 13, 1));
        CommandCode.register(new CommandCode("PLAYFMTFILE", (byte) 43, 5, 2));
        CommandCode.register(new CommandCode("PLAYUSRFMTFILE", (byte) 44, 5, 2));
        CommandCode.register(new CommandCode("LOGIN", (byte) 0, 5));
        CommandCode.register(new CommandCode("GETVERSION", (byte) -1, 1));
        CommandCode.register(new CommandCode("GETFILE", (byte) 1, 5));
        CommandCode.register(new CommandCode("PUTUSRDATA", (byte) 2, 9));
        CommandCode.register(new CommandCode("GETUSRDATA", (byte) 3, 9));
        CommandCode.register(new CommandCode("GETUSRSIZE", (byte) 4, 1));
        CommandCode.register(new CommandCode("GETUSRFILE", (byte) 5, 5));
        CommandCode.register(new CommandCode("GETSYSDATA", (byte) 6, 9));
        CommandCode.register(new CommandCode("PUTCFGDATA", (byte) 9, 9));
        CommandCode.register(new CommandCode("GETCFGDATA", (byte) 8, 9));
        CommandCode.register(new CommandCode("PUTAREADATA", (byte) 20, 14, 2));
        CommandCode.register(new CommandCode("GETAREADATA", (byte) 19, 14, 2));
        CommandCode.register(new CommandCode("PLAYFILE", (byte) 32, 5));
        CommandCode.register(new CommandCode("PLAYUSRFILE", (byte) 33, 5));
        CommandCode.register(new CommandCode("PLAYUSRDATA", (byte) 34, 9));
        CommandCode.register(new CommandCode("PLAYSTOP", (byte) 35, 1));
        CommandCode.register(new CommandCode("PLAYINSTFILE", (byte) 37, 6));
        CommandCode.register(new CommandCode("PLAYSTREAM", (byte) 40, 13, 2));
        CommandCode.register(new CommandCode("SETVOL", (byte) 41, 2, 2));
        CommandCode.register(new CommandCode("GETVOL", (byte) 42, 1, 2));
        CommandCode.register(new CommandCode("GETSTATUS", (byte) 53, 1));
        CommandCode.register(new CommandCode("SETUPBUTTON", (byte) 48, 17));
        CommandCode.register(new CommandCode("ENABLESETUP", (byte) 49, 3));
        CommandCode.register(new CommandCode("SAVESETUP", (byte) 50, 5));
        CommandCode.register(new CommandCode("ERASESETUP", (byte) 51, 5));
        CommandCode.register(new CommandCode("ENABLEBUTTON", (byte) 52, 2));
        CommandCode.register(new CommandCode("DIGITINPUT", (byte) 96, 3));
        CommandCode.register(new CommandCode("LEDON", (byte) 64, 4));
        CommandCode.register(new CommandCode("LEDOFF", (byte) 65, 2));
        CommandCode.register(new CommandCode("LEDWALK", (byte) 66, 4));
        CommandCode.register(new CommandCode("LEDSTATUS", (byte) 67, 1));
        CommandCode.register(new CommandCode("LEDSETTIMER", (byte) 68, 6));
        CommandCode.register(new CommandCode("LEDGETTIMER", (byte) 69, 2));
        CommandCode.register(new CommandCode("LEDONASYM", (byte) 70, 5, 2));
        CommandCode.register(new CommandCode("LEDWALKASYM", (byte) 71, 5, 2));
        CommandCode.register(new CommandCode("SETLEDLCT", (byte) -10, 5, 2));
        CommandCode.register(new CommandCode("SETLEDLWT", (byte) -9, 6, 2));
        CommandCode.register(new CommandCode("SETLEDLCSWT", (byte) -11, 1, 2));
        CommandCode.register(new CommandCode("SETLEDL", (byte) -8, 8, 2));
        CommandCode.register(new CommandCode("GETLEDBOUND", (byte) -13, 2, 2));
        CommandCode.register(new CommandCode("SETLEDBOUND", (byte) -12, 3, 2));
        CommandCode.register(new CommandCode("LIGHTSETLEVEL", (byte) 82, 3, 2));
        CommandCode.register(new CommandCode("SETGPIO", (byte) -128, 3));
        CommandCode.register(new CommandCode("GETGPIOINFO", (byte) -126, 1));
        CommandCode.register(new CommandCode("SETGPIODIR", (byte) -125, 3));
        CommandCode.register(new CommandCode("GETGPIODATA", (byte) -123, 1));
        CommandCode.register(new CommandCode("SETGPIODATA", (byte) -122, 5));
        CommandCode.register(new CommandCode("PUTSYSDATA", (byte) 7, 9));
        CommandCode.register(new CommandCode("PUTANYDATA", (byte) 11, 9));
        CommandCode.register(new CommandCode("GETANYDATA", (byte) 10, 9));
        CommandCode.register(new CommandCode("STORAGESIZE", (byte) 12, 1));
        CommandCode.register(new CommandCode("SYSOPTCTRL", (byte) 113, 2));
        CommandCode.register(new CommandCode("CHECKBUSY", (byte) 39, 1));
        CommandCode.register(new CommandCode("NOP", (byte) -2, 1));
        CommandCode.register(new CommandCode("PUTLDRDATA", (byte) 15, 14));
        CommandCode.register(new CommandCode("PUTACRDATA", (byte) 16, 14));
        CommandCode.register(new CommandCode("AUTH", (byte) -3, 16));
    }

    private CommandCode(String name, byte code, int requestLength) {
        this(name, code, requestLength, 1);
    }

    private CommandCode(String name, byte code, int requestLength, int responseLength) {
        this.name = name;
        this.code = code;
        this.requestLength = requestLength;
        this.responseLength = responseLength;
    }

    public static CommandCode fromCode(byte code) {
        return (CommandCode) commands.get(code);
    }

    private static void register(CommandCode commandCode) {
        commands.put(commandCode.code, commandCode);
    }

    public String getName() {
        return this.name;
    }

    public int getRequestLength() {
        return this.requestLength;
    }
}

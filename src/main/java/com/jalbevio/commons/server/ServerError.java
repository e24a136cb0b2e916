/*
 * Turns a failed server reply into a Throwable that carries a message, a main code and a more
 * specific code. The constructors take a JSON tree, raw text or an HTTP response body and pass it
 * to the two setup methods, which read an error or message text and a numeric code. The
 * status-code constructor then puts the HTTP status in code and keeps any code from the body in
 * specificCode.
 */
package com.jalbevio.commons.server;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.io.IOException;

import okhttp3.ResponseBody;

public class ServerError extends Throwable {
    private String message;
    private int code;
    private int specificCode;

    public ServerError(String message, int code) {
        this.message = message;
        this.code = code;
        specificCode = code;
    }

    /**
     * If parsing throws, the raw text becomes the message, and text that is a whole number, such
     * as "503", also becomes both codes.
     */
    private void setup(String json) {
        try {
            JsonReader parser = new JsonReader();
            JsonValue map = parser.parse(json);
            setup(map);
        } catch (Exception e) {
            message = json;
            try {
                code = Integer.parseInt(json);
                specificCode = code;
            } catch (NumberFormatException ignored) {
            }
        }
    }

    @Override
    public String getLocalizedMessage() {
        return message == null ? super.getLocalizedMessage() : message;
    }

    @Override
    public String toString() {
        // Both codes are printed only when they differ; for example, status 400 with body code
        // 1001 gives "Error: x (Code: 400/1001)".
        if (specificCode != 0 && specificCode != code) {
            return String.format("Error: %s (Code: %d/%d)", message, code, specificCode);
        } else if (code != 0) {
            return String.format("Error: %s (Code: %d)", message, code);
        } else {
            return "Error: " + message;
        }
    }

    public ServerError(JsonValue body) {
        setup(body);
    }

    private void setup(JsonValue body) {
        if (body != null) {
            // A bare JSON value is taken as the message alone, and the codes keep their zero
            // defaults.
            if (body.isValue()) { //jsonvalue root
                message = body.asString();
            } else {
                message = body.getString("error", null);
                if (message == null) {
                    message = body.getString("message", "");
                } else if (message.contains("{")) { //avoid JSONValue exceptions
                    try {
                        JsonReader parser = new JsonReader();
                        JsonValue map = parser.parse(message);
                        setup(map);
                        return;
                    } catch (Exception e) {
                        //proceed
                    }
                }
                // A numeric message such as {"error":"401"} supplies the code; otherwise a code
                // field is read, whether it is quoted or a plain number.
                try {
                    code = Integer.parseInt(message);
                } catch (NumberFormatException e) {
                    JsonValue code = body.get("code");
                    if (code != null) {
                        if (code.isValue()) {
                            try {
                                this.code = Integer.parseInt(code.asString());
                            } catch (NumberFormatException ignored) {
                            }
                        } else {
                            this.code = body.getInt("code", 0);
                        }
                    }
                }
                specificCode = code;//if code was found, we already overwrote it.
            }
        } else {
            message = "";
            code = 0;
        }
    }

    public ServerError(String body) {
        setup(body);
    }

    public ServerError(ResponseBody body) {
        if (body != null) {
            try {
                setup(body.string());
            } catch (IOException e) {
                e.printStackTrace();
                message = e.toString();
            }
        } else {
            setup("Unknown error!");
        }
    }

    /**
     * The HTTP status overrides code; specificCode keeps the body's code unless the body gave
     * none.
     */
    public ServerError(int code, ResponseBody error) {
        this(error);
        this.code = code;
        if (specificCode == 0) {
            specificCode = code;
        }
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public int getSpecificCode() {
        return specificCode;
    }
}

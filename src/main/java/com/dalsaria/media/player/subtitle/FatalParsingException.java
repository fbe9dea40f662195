package com.dalsaria.media.player.subtitle;

/**
 * Checked exception for parsing errors. getLocalizedMessage returns the message stored at
 * construction, unchanged.
 */
public class FatalParsingException extends Exception {
    private String parsingErrror;

    private static final long serialVersionUID = 6798827566637277804L;

    public FatalParsingException(String errorMessage) {
        super(errorMessage);
        this.parsingErrror = errorMessage;
    }

    @Override
    public String getLocalizedMessage() {
        return parsingErrror;
    }
}

package parser;

import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.async.parser.StringParser;

import future.ResultFuture;
import future.SettableFuture;

/**
 * Reads everything an emitter delivers as text (AndroidAsync's StringParser, charset from the
 * emitter, UTF-8 by default).
 */
public class TextParser {

    public ResultFuture<String> parse(DataEmitter emitter) {
        final SettableFuture<String> result = new SettableFuture<>();
        new StringParser().parse(emitter).setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String text) {
                result.setComplete(e, text);
            }
        });
        return result;
    }
}

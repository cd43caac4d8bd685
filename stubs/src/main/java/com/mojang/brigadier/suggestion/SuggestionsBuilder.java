// Stand-in for Mojang's Brigadier: collects completions that fit the word being typed.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public final class SuggestionsBuilder {
    private final String remainingLowerCase;
    private final List<String> result = new ArrayList<>();

    /** {@code start} is where the word being completed begins in {@code input}. */
    public SuggestionsBuilder(String input, int start) {
        this.remainingLowerCase = input.substring(start).toLowerCase(Locale.ROOT);
    }

    /** Keeps {@code text} only when it starts with what was typed so far (ignoring case). */
    public SuggestionsBuilder suggest(String text) {
        if (text.toLowerCase(Locale.ROOT).startsWith(remainingLowerCase)) {
            result.add(text);
        }
        return this;
    }

    public Suggestions build() {
        return new Suggestions(result);
    }

    public CompletableFuture<Suggestions> buildFuture() {
        return CompletableFuture.completedFuture(build());
    }
}

// Stand-in for Mojang's Brigadier: a sorted list of completions without duplicates.
package com.mojang.brigadier.suggestion;

import java.util.Collection;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;

public final class Suggestions {
    private static final Suggestions EMPTY = new Suggestions(List.of());

    private final List<String> list;

    Suggestions(Collection<String> texts) {
        // Sorts case-sensitively, while Brigadier sorts ignoring case.
        this.list = List.copyOf(new TreeSet<>(texts));
    }

    public List<String> getList() {
        return list;
    }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(EMPTY);
    }
}

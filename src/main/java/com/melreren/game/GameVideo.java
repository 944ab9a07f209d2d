/*
 * Immutable value holding one video entry; when built by ContentRepository.parse, videoUrl is
 * non-empty and the other fields carry parse defaults when absent.
 */
package com.melreren.game;

final class GameVideo {
    final String title; final String levelKey; final String kind; final String description; final String videoUrl; final String thumbnailUrl; final boolean required;
    GameVideo(String title, String levelKey, String kind, String description, String videoUrl, String thumbnailUrl, boolean required) {
        this.title = title; this.levelKey = levelKey; this.kind = kind; this.description = description; this.videoUrl = videoUrl; this.thumbnailUrl = thumbnailUrl; this.required = required;
    }
}

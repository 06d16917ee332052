package edu.illinois.ugl.minrva.recommendations.models;

/**
 * One topic entry of a TopicListModel; nothing reads its members.
 */
public class TopicValueModel {
}

package com.valsalio.didi.main.im.Ait;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the group members @-mentioned in the text being typed, by user id and display name.
 */
public class AitManager {
    private final Map<String, String> aitMembers = new LinkedHashMap<>();

    public void addAitMember(String userId, String name) {
        aitMembers.put(userId, name);
    }

    public void removeAitMember(String userId) {
        aitMembers.remove(userId);
    }

    /** The ids of the members still mentioned. */
    public List<String> getAitTeamMember() {
        return new ArrayList<>(aitMembers.keySet());
    }

    public void reset() {
        aitMembers.clear();
    }
}

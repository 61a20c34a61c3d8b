/*
 * Collects the output of every face search mode in one object, and each mode fills only its own
 * fields. Feature extraction sets feature, comparisons set similarity, and 1:N search sets the
 * count along with the id, score and index arrays, which run in parallel. The nested classes
 * describe a 1:N candidate and a stored face record.
 */
package com.landevio.sdk.mpfacesearch;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class FaceSearchResult extends AlgorithmResult {
    
    public float similarity;

    public byte[] feature;
    
    /**
     * Value returned by the native 1:N search. The id, score and index arrays each have topN
     * slots, so the count can be smaller than their length.
     */
    public int resultCount;

    public int[] resultIds;

    public float[] resultScores;
    
    public int[] resultIndexes;
    
    public String resultId;
    
    public String sourceId;
    
    public String targetId;

    public ArrayList<FaceCandidate> faces;
    
    public ArrayList<FaceRecord> records;

    public HashMap<String, String> textMap;
    
    public String errorMessage;

    /**
     * 人脸1:N识别候选者数据结构
     */
    public static class FaceCandidate {
        public float score;

        public String personId;

        public String faceId;

        public String name;

        public String imageUrl;
    }
    
    /**
     * 人脸识别数据结构
     */
    public static class FaceRecord implements Serializable {
        public String faceId;

        public String personId;

        public String name;
        
        public String gender;
        
        public String birthday;
        
        public String address;

        public String imageUrl;
        
        public String createTime;

        public float similarity;
    }
}

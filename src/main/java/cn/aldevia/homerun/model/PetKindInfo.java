/*
 * Pairs a pet kind name with the lower and upper bounds of its weight range.
 */
package cn.aldevia.homerun.model;

public class PetKindInfo {
    public String petKind;
    public float minWeight;
    public float maxWeight;

    public PetKindInfo(String petKind, float minWeight, float maxWeight) {
        this.petKind = petKind;
        this.minWeight = minWeight;
        this.maxWeight = maxWeight;
    }
}
